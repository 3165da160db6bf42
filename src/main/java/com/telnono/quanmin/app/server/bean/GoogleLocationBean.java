/*
 * Keeps only the part of the geocoding reply needed for a place name: results, each with
 * address_components, each with a long_name.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Google geocoding reply; the fourth address component of the first result is the city.
 */
public class GoogleLocationBean {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean {

        /**
         * The city is results.get(0).getAddress_components().get(3).getLong_name(); a list with
         * fewer than four components throws IndexOutOfBoundsException, so check its size first.
         */
        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public void setAddress_components(List<AddressComponentsBean> address_components) {
            this.address_components = address_components;
        }

        public static class AddressComponentsBean {

            private String long_name;

            public String getLong_name() {
                return long_name;
            }

            public void setLong_name(String long_name) {
                this.long_name = long_name;
            }
        }
    }
}
