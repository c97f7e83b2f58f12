/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One span: its ids, kind (local, client, server), timing, what it recorded and the peer it
 * talked to.
 */
public class SpanModel {

    private final String traceId;
    private final String id;
    private final String parentId;
    private final String name;
    private final String kind;
    private final long startTime = System.currentTimeMillis();
    private long finishTime;
    private String type;
    private String params;
    private String status;
    private String error;
    private String errorStack;
    private Address address;
    private Annotation endpoint;
    private SpanModel previous;

    public SpanModel(String traceId, String parentId, String name, String kind) {
        this.traceId = traceId;
        this.id = com.iflytek.fsp.flylog.sdk.java.core.brave.Brave.newId();
        this.parentId = parentId;
        this.name = name;
        this.kind = kind;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Annotation getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Annotation endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The local span that was current when this one started, made current again when it ends.
     */
    @JSONField(serialize = false)
    public SpanModel getPrevious() {
        return previous;
    }

    public void setPrevious(SpanModel previous) {
        this.previous = previous;
    }
}
