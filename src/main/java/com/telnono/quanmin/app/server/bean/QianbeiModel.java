package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

/**
 * Creator card model; every value, score and prices included, is text and needs parsing for
 * arithmetic.
 */
public class QianbeiModel extends Basebean {
    /**
     * id : 注释id
     * type : 主播活动 : Recharge
     * title : 标题
     * publicity : 宣传语
     * small_tags : 小标签, “|” 分隔
     * identity : 创作者身份
     * user_id : 用户ID
     * name : 昵称
     * face : 头像  如不能截取则 .png 用 png200 替换
     * score : 评分 小数
     * score_count : 评分人数
     * recommend_content : 推荐读物
     * description : OS
     * answers_count : 回答数
     * views_count : 浏览量
     * collect_count : 收藏数
     * answer_open : 回复开关
     * answer_price : 回答价格
     * first_flag : 首次回答福利开关
     * first_theme_price : 首次福利回答金额
     * first_theme_time : 首次福利回答时长 , 分钟
     * first_theme : 首次福利回答主题
     * collect_number : 咨询_我的收藏后面的号码数
     * call_number : 咨询_我的拨单后面的号码数
     */

    public String id;
    public String type;
    public String title;
    public String publicity;
    /**
     * String.split takes a regex, so splitting on | needs "\\|"; a bare "|" splits between every
     * character.
     */
    public String small_tags;
    public String identity;
    public String user_id;
    public String name;
    public String face;
    public String score;
    public String score_count;
    public String recommend_content;
    public String description;
    public String answers_count;
    public String views_count;
    public String collect_count;
    public String answer_open;
    public String answer_price;
    public String first_flag;
    public String first_theme_price;
    public String first_theme_time;
    public String first_theme;
    public String collect_number;
    public String call_number;
    /**
     * collect_status is not in the key list above and is null when absent.
     */
    public String collect_status;
}
