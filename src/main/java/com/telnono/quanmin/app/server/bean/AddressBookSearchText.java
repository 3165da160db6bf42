/*
 * Mutable holder pairing a searchText string with a sendContext string, created either empty or
 * from both values, with a toString for printing both.
 */
package com.telnono.quanmin.app.server.bean;

public class AddressBookSearchText {

    private String searchText;

    private String sendContext;

    public AddressBookSearchText(String searchText, String sendContext) {
        this.searchText = searchText;
        this.sendContext = sendContext;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSendContext() {
        return sendContext;
    }

    public void setSendContext(String sendContext) {
        this.sendContext = sendContext;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public AddressBookSearchText() {
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so searchText "abc" with sendContext null gives
        // AddressBookSearchText{searchText='abc', sendContext='null'}.
        return "AddressBookSearchText{" +
                "searchText='" + searchText + '\'' +
                ", sendContext='" + sendContext + '\'' +
                '}';
    }
}
