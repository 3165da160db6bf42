/*
 * Wraps the captcha step reply in data, holding randomId and validateType.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * First captcha step reply; randomId and validateType go with the SMS code request.
 */
public class JiYanZhengBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String randomId;
        /**
         * An int, so a missing key leaves 0, which cannot be told apart from a real 0; randomId is
         * a string and stays null instead.
         */
        private int validateType;

        public String getRandomId() {
            return randomId;
        }

        public void setRandomId(String randomId) {
            this.randomId = randomId;
        }

        public int getValidateType() {
            return validateType;
        }

        public void setValidateType(int validateType) {
            this.validateType = validateType;
        }
    }
}
