package com.talnobex.talnobex_allmobads_sdk.bean;

import java.util.List;

/**
 * Reply to the config request (Constant.getSdkOrApi). way 1 = own ad API, 2 = first SDK entry,
 * 3 = decided by priority (1 = API first). Each SDK entry names its platform (110 Tencent,
 * 120 Baidu) and the app and slot ids to use on it, e.g.
 * {"way":2,"priority":0,"sdk":[{"platform":{"id":110},"appId":"a","posId":"p"}]}.
 */
public class GetHeadData {

    private int way;
    private int priority;
    private List<SdkBean> sdk;

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<SdkBean> getSdk() {
        return sdk;
    }

    public void setSdk(List<SdkBean> sdk) {
        this.sdk = sdk;
    }

    public static class SdkBean {

        private PlatformBean platform;
        private String appId;
        private String posId;

        public PlatformBean getPlatform() {
            return platform;
        }

        public void setPlatform(PlatformBean platform) {
            this.platform = platform;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPosId() {
            return posId;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public static class PlatformBean {

            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
