/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.model;

/**
 * The peer a client span talked to.
 */
public class Address {

    private final String name;
    private final String platform;
    private final String ip;
    private final int port;
    private final String kind;

    public Address(String name, String platform, String ip, int port, String kind) {
        this.name = name;
        this.platform = platform;
        this.ip = ip;
        this.port = port;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getKind() {
        return kind;
    }
}
