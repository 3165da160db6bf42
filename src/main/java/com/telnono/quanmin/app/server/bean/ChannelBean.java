package com.telnono.quanmin.app.server.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One news or video channel. weight is "1" for a selected channel and "0" for an other one; url,
 * when not empty, makes the channel a web page and script is the JS run on it. itemType is the
 * ChannelAdapter row type (1 and 2 headers, 3 my channel, 4 other channel). The lists are kept
 * as Gson JSON in the Channel and VideoChannel tables.
 */
public class ChannelBean implements MultiItemEntity, Serializable, Comparable<ChannelBean> {

    private String id;
    public String name;
    private String weight;
    private String url;
    private String script;
    private int itemType;

    public ChannelBean() {
    }

    public ChannelBean(String id, String name, String weight) {
        this(id, name, weight, null, null);
    }

    public ChannelBean(String id, String name, String weight, String url) {
        this(id, name, weight, url, null);
    }

    public ChannelBean(String id, String name, String weight, String url, String script) {
        this.id = id;
        this.name = name;
        this.weight = weight;
        this.url = url;
        this.script = script;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Channels have no natural order: every pair compares equal, so the in-place sort in
     * ArticleFragment.compare keeps the user's tab order and that method then compares the two
     * lists item by item, in order (equals is identity).
     */
    @Override
    public int compareTo(ChannelBean o) {
        return 0;
    }
}
