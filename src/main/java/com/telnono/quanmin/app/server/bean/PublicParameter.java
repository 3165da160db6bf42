/*
 * Builds the common request parameters: a PublicParameter holds one PlanformBean, and the nested
 * bean holds fifteen string fields that are set one by one. Both classes have setters only, so no
 * code can read the values back through a getter; a serializer that reads fields directly still
 * sees them.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * The common request parameters. ServerControlNew fills a PlanformBean for every request and sends
 * it, through Gson, as the "platform" object of the body, so its field names are the JSON keys.
 */
public class PublicParameter {

    /**
     * A field-based serializer writes this under the field's own name, planform, so renaming the
     * field changes that key.
     */
    private PlanformBean planform;

    public void setPlanform(PlanformBean planform) {
        this.planform = planform;
    }

    /**
     * Device, app and user values; all strings.
     */
    public static class PlanformBean {

        /**
         * Unset fields stay null; whether a null is sent depends on the serializer's settings and
         * not on this class.
         */
        private String appId;
        private String appVersion;
        /**
         * CDID and IDEI keep upper-case names, and a field-based serializer writes them with that
         * exact case.
         */
        private String CDID;
        private String channel;
        private String deviceId;
        private String deviceName;
        private String deviceVersion;
        private String IDEI;
        private String mobileType;
        private String netWorkType;
        /**
         * screenRate and versionCode are strings too, so numeric values must be turned into text
         * before they are set.
         */
        private String screenRate;
        private String token;
        private String uid;
        private String versionCode;
        private String wifiName;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setCDID(String CDID) {
            this.CDID = CDID;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public void setIDEI(String IDEI) {
            this.IDEI = IDEI;
        }

        public void setMobileType(String mobileType) {
            this.mobileType = mobileType;
        }

        public void setNetWorkType(String netWorkType) {
            this.netWorkType = netWorkType;
        }

        public void setScreenRate(String screenRate) {
            this.screenRate = screenRate;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }
    }
}
