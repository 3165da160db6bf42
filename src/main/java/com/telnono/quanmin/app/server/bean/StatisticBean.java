/*
 * Holds a statistics id and one nested action object whose only content is a statistic_data
 * string. Both classes override toString to print their fields, and the outer toString nests the
 * inner one's output.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class StatisticBean extends Basebean{
    /**
     * UMStatisticsAction : {"statistic_data":""}
     */

    private String UMStatisticsId;
    private UMStatisticsActionBean UMStatisticsAction;

    public String getUMStatisticsId() {
        return UMStatisticsId;
    }

    public void setUMStatisticsId(String UMStatisticsId) {
        this.UMStatisticsId = UMStatisticsId;
    }

    public UMStatisticsActionBean getUMStatisticsAction() {
        return UMStatisticsAction;
    }

    public void setUMStatisticsAction(UMStatisticsActionBean UMStatisticsAction) {
        this.UMStatisticsAction = UMStatisticsAction;
    }

    @Override
    public String toString() {
        // Concatenation calls UMStatisticsAction's toString, giving for example
        // StatisticBean{UMStatisticsId='a',
        // UMStatisticsAction=UMStatisticsActionBean{statistic_data='x'}}; a null action prints as
        // null rather than failing.
        return "StatisticBean{" +
                "UMStatisticsId='" + UMStatisticsId + '\'' +
                ", UMStatisticsAction=" + UMStatisticsAction +
                '}';
    }

    /**
     * Unlike the outer class, it does not extend Basebean.
     */
    public static class UMStatisticsActionBean {
        /**
         * statistic_data :
         */

        private String statistic_data;

        public String getStatistic_data() {
            return statistic_data;
        }

        public void setStatistic_data(String statistic_data) {
            this.statistic_data = statistic_data;
        }

        @Override
        public String toString() {
            return "UMStatisticsActionBean{" +
                    "statistic_data='" + statistic_data + '\'' +
                    '}';
        }
    }
}
