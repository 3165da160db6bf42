/*
 * Holds the ad request: the version, the ad slot id, and the device and site parts, each nested as
 * its own object. All four values come in through the constructor, and the setters let a caller
 * change one before the body is turned into JSON.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Ad request body; HomeActivity turns it into JSON with Gson and posts it.
 */
public class AdvertisingRequest {

    /**
     * Gson writes each field under its own name, so renaming a field here changes the JSON key the
     * ad server gets.
     */
    private String version;
    private String adslot_id;
    private DeviceBean device;
    private SiteBean site;

    /**
     * A null argument leaves that key out, since Gson skips null fields by default.
     */
    public AdvertisingRequest(String version, String adslot_id, DeviceBean device, SiteBean site) {
        this.version = version;
        this.adslot_id = adslot_id;
        this.device = device;
        this.site = site;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAdslot_id() {
        return adslot_id;
    }

    public void setAdslot_id(String adslot_id) {
        this.adslot_id = adslot_id;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public SiteBean getSite() {
        return site;
    }

    public void setSite(SiteBean site) {
        this.site = site;
    }

    /**
     * The phone: device type, OS code, IP address and WebView user agent.
     */
    public static class DeviceBean {

        /**
         * Numeric codes chosen by the caller. An int has no null, so these keys are always
         * written, as 0 when given 0.
         */
        private int device_type;
        private int os;
        /**
         * ip and ua are strings, so a null one is left out of the JSON.
         */
        private String ip;
        private String ua;

        /**
         * Every field is given here; there is no empty constructor.
         */
        public DeviceBean(int device_type, int os, String ip, String ua) {
            this.device_type = device_type;
            this.os = os;
            this.ip = ip;
            this.ua = ua;
        }

        public int getDevice_type() {
            return device_type;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        public int getOs() {
            return os;
        }

        public void setOs(int os) {
            this.os = os;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getUa() {
            return ua;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }
    }

    /**
     * The app placing the ad.
     */
    public static class SiteBean {

        private String name;
        private String id;
        private String domain;

        /**
         * A null name, id or domain is left out of the JSON like any other null field.
         */
        public SiteBean(String name, String id, String domain) {
            this.name = name;
            this.id = id;
            this.domain = domain;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }
}
