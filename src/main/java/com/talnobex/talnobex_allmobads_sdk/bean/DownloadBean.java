/*
 * Plain holder for a result code ret and a nested DataBean that carries clickid and dstlink
 * strings. All values are read and written through getters and setters only.
 */
package com.talnobex.talnobex_allmobads_sdk.bean;

public class DownloadBean {

    private DataBean data;
    private int ret;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * The nested type sits under the data field of the outer object.
     */
    public static class DataBean {

        private String clickid;
        private String dstlink;

        public String getClickid() {
            return clickid;
        }

        public void setClickid(String clickid) {
            this.clickid = clickid;
        }

        public String getDstlink() {
            return dstlink;
        }

        public void setDstlink(String dstlink) {
            this.dstlink = dstlink;
        }
    }
}
