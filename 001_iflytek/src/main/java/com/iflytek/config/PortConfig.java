package com.iflytek.config;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.EmbeddedServletContainerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * @deps 获取服务的地址以及端口
 */
@Component
public class PortConfig implements ApplicationListener<EmbeddedServletContainerInitializedEvent> {

    private int serverPort;
    private String host;

    @Value("${server.context-path}")
    private String rootPath;

    @Override
    public void onApplicationEvent(EmbeddedServletContainerInitializedEvent event) {

        // Captures the real port only after the embedded container starts, so getPort returns 0
        // before that.
        serverPort = event.getEmbeddedServletContainer().getPort();
        host = "";
        String localhost = "127.0.0.1";

        //处理获取的host信息，以IP为准
        try {
            host = InetAddress.getLocalHost().getHostAddress();
            // Only on a loopback result does it search for the first up, non-virtual, non-loopback
            // IPv4 address.
            if(localhost.equals(host)){
                Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
                while(interfaces.hasMoreElements() && localhost.equals(host)){
                    NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
                    if(ni.isUp()){ //判断是否启动好
                        if(!ni.isVirtual()){ //判断是否为虚拟接口
                            Enumeration addresses = ni.getInetAddresses();

                            while(addresses.hasMoreElements()){
                                InetAddress address = (InetAddress) addresses.nextElement();
                                if(address instanceof Inet4Address){ //判断是否是ipv4
                                    if(!address.isLoopbackAddress()){//判断是否是回环地址
                                        String hostAddress = address.getHostAddress();
                                        host = hostAddress;
                                        System.out.println("本机IP地址为：" + hostAddress);
                                        // Leaves the address loop; the interface loop stops once
                                        // host is no longer loopback, so the first address is kept.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(StringUtils.isBlank(host) || localhost.equals(host)){
                throw new Exception("初始化失败！获取服务地址失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure stops the whole JVM, with a failure status.
            System.exit(1);
        }
    }

    public int getPort() {
        return this.serverPort;
    }


    public String getIp() {
        return this.host;
    }

    public String getWebPath(){
        return basePath() + this.rootPath + "/#/article-info";
    }

    public String getMobilePath(){
        return basePath() + this.rootPath + "/#/article-mobile";
    }

    /**
     * 获取本地服务地址
     * @return
     */
    public String basePath(){
        String host = getIp();
        String port = String.valueOf(getPort());
        return "http://" + host + ":" + port;
    }
}
