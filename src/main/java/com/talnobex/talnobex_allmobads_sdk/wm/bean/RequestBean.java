/*
 * Holds the ad request body. Gson writes it from the private field names, so each field name is a
 * JSON key and renaming one changes what the server receives. The parts are write-only: they are
 * filled through setters and constructors and have no getters.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.bean;

/**
 * Body of the ad request (Constant.getAd), serialized with Gson: the head part (apptoken, sign,
 * data.adslot.adslot_id) plus the slot size, the device, the network and the app.
 */
public class RequestBean extends HeadRequestBean {

    /**
     * Gson leaves out a field that is null, so a part whose setter was never called is absent from
     * the JSON rather than sent as null.
     */
    private SizeBean adslot_size;
    private DeviceBean device;
    private NetworkBean network;
    private AppBean app;

    public void setAdslot_size(SizeBean adslot_size) {
        this.adslot_size = adslot_size;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setNetwork(NetworkBean network) {
        this.network = network;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public static class SizeBean {
        private int width;
        private int height;

        /**
         * Width comes first, as in the constructor, so new SizeBean(640, 100) is written as
         * {"width":640,"height":100}.
         */
        public SizeBean(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class DeviceBean {
        /**
         * This is fixed to "android" for every device, and the constructor does not take it.
         */
        private String os_type = "android";
        private String os_version;
        private String vendor;
        private String model;
        private String android_id;
        private int screen_width;
        private int screen_height;
        private String user_agent;

        public DeviceBean(String os_version, String vendor, String model, String android_id,
                          int screen_width, int screen_height, String user_agent) {
            this.os_version = os_version;
            this.vendor = vendor;
            this.model = model;
            this.android_id = android_id;
            this.screen_width = screen_width;
            this.screen_height = screen_height;
            this.user_agent = user_agent;
        }
    }

    public static class NetworkBean {
        private String ip;
        /**
         * 0 unknown, 1 wifi, 2 mobile
         */
        private int connection_type;

        public NetworkBean(String ip, int connection_type) {
            this.ip = ip;
            this.connection_type = connection_type;
        }
    }

    public static class AppBean {
        private String package_name;
        private String app_version;

        public AppBean(String package_name, String app_version) {
            this.package_name = package_name;
            this.app_version = app_version;
        }
    }
}
