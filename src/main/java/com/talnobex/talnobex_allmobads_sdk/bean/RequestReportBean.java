/*
 * Parsed reply of the request report. adShowReport keeps requestId for the later show and click
 * reports. It sends the show report only when stats is 0.
 */
package com.talnobex.talnobex_allmobads_sdk.bean;

public class RequestReportBean {

    private int stats;
    private String requestId;

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
