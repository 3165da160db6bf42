/*
 * Maps the weather reply as data, then weather, a flat object of seven strings: city, fengli,
 * fengxiang, high, low, type and wendu. Nothing is converted here; each value stays the text the
 * server sent, and any absent key is null, so the caller must check data, weather and each string
 * before cutting digits out of it.
 */
package com.telnono.quanmin.app.server.bean;

/**
 * Today's weather for the article list header. high and low are texts that hold the temperature;
 * the caller keeps only their digits.
 */
public class WeathersBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null if data has no weather object, even when data itself is present.
         */
        private WeatherBean weather;

        public WeatherBean getWeather() {
            return weather;
        }

        public void setWeather(WeatherBean weather) {
            this.weather = weather;
        }

        public static class WeatherBean {

            private String city;
            private String fengli;
            private String fengxiang;
            /**
             * Still the full text; reducing high and low to digits happens only in the caller, so
             * these getters return the original wording.
             */
            private String high;
            private String low;
            private String type;
            private String wendu;

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getFengli() {
                return fengli;
            }

            public void setFengli(String fengli) {
                this.fengli = fengli;
            }

            public String getFengxiang() {
                return fengxiang;
            }

            public void setFengxiang(String fengxiang) {
                this.fengxiang = fengxiang;
            }

            public String getHigh() {
                return high;
            }

            public void setHigh(String high) {
                this.high = high;
            }

            public String getLow() {
                return low;
            }

            public void setLow(String low) {
                this.low = low;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getWendu() {
                return wendu;
            }

            public void setWendu(String wendu) {
                this.wendu = wendu;
            }
        }
    }
}
