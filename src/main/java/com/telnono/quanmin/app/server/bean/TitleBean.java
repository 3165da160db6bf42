/*
 * Serves as one item type for every list and detail screen. Parsed articles fill the JSON fields;
 * ad items are built with the two three-argument constructors and carry only i_type, i_show and
 * one ad object, with every other field null. Most values are Strings, including click, comment,
 * lovenum and readnum, so arithmetic needs parsing first. read and isCheck are plain booleans that
 * start false.
 */
package com.telnono.quanmin.app.server.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;
import java.io.Serializable;
import java.util.List;

/**
 * An article, video or picture set of the news lists and detail pages (fields named as the JSON
 * keys), or a list item wrapping a native ad. i_type tells the kind, i_show the list layout. It
 * goes into Bundles, so it is Serializable; the ad objects are transient and stay out of JSON.
 */
public class TitleBean implements Serializable {

    /**
     * news_id is a String, so compare ids with equals.
     */
    private String news_id;
    private String i_type;
    private String i_show;
    private String title;
    private String news_des;
    private String content;
    private String alias;
    private String author;
    private String source;
    private String addtime;
    private String time;
    /**
     * click, comment, lovenum and readnum are Strings; parse them before arithmetic and handle
     * null.
     */
    private String click;
    private String comment;
    private String duration;
    private String fromid;
    private String mediaId;
    private String uid;
    private String userid;
    private String lovenum;
    private String readnum;
    private String quota;
    private String quota_des;
    private String tuijian;
    private String jump_url;
    private String jump_src;
    private String jump_title;
    /**
     * videosrc is one string, while the picture values come as lists.
     */
    private String videosrc;
    /**
     * imgsrc, imgtext, headimg and sourceurl are Lists that stay null when a key is absent; each
     * getter hands back the stored list itself.
     */
    private List<String> imgsrc;
    private List<String> imgtext;
    private List<String> headimg;
    private List<String> sourceurl;
    /**
     * Starts false; it is an ordinary field, so a parser fills it too if the JSON carries a read
     * key.
     */
    private boolean read;
    /**
     * With serialize and deserialize both false, fastjson neither writes nor reads this field, and
     * transient keeps it out of Java serialization.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient NativeADDataRef ad;
    /**
     * Treated like ad; if a TitleBean is serialized, for example when a Bundle holding it is
     * parceled, both ad fields come back null.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient NativeResponse nativeResponse;

    /**
     * Selection mark of the read history and collection screens while they are in edit mode.
     */
    public boolean isCheck;

    /**
     * Used for parsing; leaves every field null and both booleans false.
     */
    public TitleBean() {
    }

    /**
     * A list item for a GDT native ad (i_type "4"); iShow picks the item layout.
     */
    public TitleBean(String iType, String iShow, NativeADDataRef ad) {
        // Only these three fields are set; title, news_id and the rest stay null, so code reading
        // an ad item must not rely on them.
        this.i_type = iType;
        this.i_show = iShow;
        this.ad = ad;
    }

    /**
     * A list item for a Baidu native ad (i_type "5"); iShow picks the item layout.
     */
    public TitleBean(String iType, String iShow, NativeResponse nativeResponse) {
        // Sets nativeResponse and leaves ad null, so items made by these constructors hold at most
        // one of the two ad objects.
        this.i_type = iType;
        this.i_show = iShow;
        this.nativeResponse = nativeResponse;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getI_type() {
        return i_type;
    }

    public void setI_type(String i_type) {
        this.i_type = i_type;
    }

    public String getI_show() {
        return i_show;
    }

    public void setI_show(String i_show) {
        this.i_show = i_show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews_des() {
        return news_des;
    }

    public void setNews_des(String news_des) {
        this.news_des = news_des;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLovenum() {
        return lovenum;
    }

    public void setLovenum(String lovenum) {
        this.lovenum = lovenum;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getQuota_des() {
        return quota_des;
    }

    public void setQuota_des(String quota_des) {
        this.quota_des = quota_des;
    }

    public String getTuijian() {
        return tuijian;
    }

    public void setTuijian(String tuijian) {
        this.tuijian = tuijian;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getJump_src() {
        return jump_src;
    }

    public void setJump_src(String jump_src) {
        this.jump_src = jump_src;
    }

    public String getJump_title() {
        return jump_title;
    }

    public void setJump_title(String jump_title) {
        this.jump_title = jump_title;
    }

    public String getVideosrc() {
        return videosrc;
    }

    public void setVideosrc(String videosrc) {
        this.videosrc = videosrc;
    }

    public List<String> getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(List<String> imgsrc) {
        this.imgsrc = imgsrc;
    }

    public List<String> getImgtext() {
        return imgtext;
    }

    public void setImgtext(List<String> imgtext) {
        this.imgtext = imgtext;
    }

    public List<String> getHeadimg() {
        return headimg;
    }

    public void setHeadimg(List<String> headimg) {
        this.headimg = headimg;
    }

    public List<String> getSourceurl() {
        return sourceurl;
    }

    public void setSourceurl(List<String> sourceurl) {
        this.sourceurl = sourceurl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Non-null only on items made by the NativeADDataRef constructor; null for parsed articles and
     * after Java serialization.
     */
    public NativeADDataRef getAd() {
        return ad;
    }

    /**
     * Likewise non-null only on items made by the NativeResponse constructor.
     */
    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }
}
