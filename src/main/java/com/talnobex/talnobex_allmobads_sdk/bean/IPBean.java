package com.talnobex.talnobex_allmobads_sdk.bean;

/**
 * Reply of the public IP lookup, e.g. {ip:'203.0.113.94',address:'...'}; Gson reads it leniently.
 */
public class IPBean {

    private String ip;
    private String address;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
