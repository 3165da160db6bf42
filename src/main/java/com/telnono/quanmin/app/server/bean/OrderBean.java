/*
 * Holds one order's fields as public Strings, with review, refund and dial-out parts, a JSON array
 * and an optional discount object. Status labels come from a shared static map that the
 * constructor fills. The nested Status enum carries the same raw status strings in its day field,
 * so a label is found with stautsMap.get(Status.paid.day).
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;

public class OrderBean extends Basebean {
    /**
     * order_id	String	订单id
     * order_type	String	订单类型: 咨询为consult
     * time	String	时间(秒)
     * text	String	文本
     * comment_id	String	评论id(可为null)
     * order_price	String	总价
     * disCountHave	boolean
     * discount	    Object
     */

    public static Map<String, String> stautsMap = new HashMap<>();

    /**
     * The map is static but filled here, so it stays empty until the first OrderBean is built.
     * Each later construction puts the same ten keys again; put overwrites, so the size stays 10.
     */
    public OrderBean() {
        stautsMap.put("new", "等待确认");
        stautsMap.put("passed", "待支付");
        stautsMap.put("denied", "已拒绝");
        stautsMap.put("paid", "进行中");
        stautsMap.put("executed", "待评价");
        stautsMap.put("finished", "已完成");
        stautsMap.put("seniority_untreated_cancelled", "逾期未处理");
        stautsMap.put("user_unpaid_cancelled", "逾期未支付");
        //退款审核中
        stautsMap.put("refunding", "退款审核中");
        //退款成功
        stautsMap.put("refunded", "退款成功");
    }

    public String is_booking_master;
    public String order_id;
    public String order_create_time;
    public String order_type;
    public String time;
    public String text;
    public String total_contact_time;
    public String comment_id;
    public String order_price;
    public String order_time;
    public String order_other;
    public String price;
    public String commission;
    public String tip;
    public String commission_text;
    public String income;
    public long timeShow;
    public JSONArray jsonArray;
    //评价部分
    public boolean can_reply_comment;
    public String comment_content;
    public String comment_score;
    public String comment_reply;
    public String comment_name;
    public String comment_face;
    public String theme_title;
    public String master_name;
    public String can_apply_refund;
    //退款
    public String user_id;

    //拨单
    public String face;
    public String name;
    public String type;
    public String yunxinID;
    //手机帐号  还是真名
    public String easemob_name;
    public String identity;
    public boolean disCountHave;
    /**
     * The field shares its name with its type discount. disCountHave is a separate boolean and is
     * not derived from whether this field is null.
     */
    public discount discount;

    public enum Status {
        /**
         * Named news because new is a Java keyword; day still carries the raw "new" string that is
         * used as the map key.
         */
        news("new"),
        denied("denied"),
        paid("paid"),
        executed("executed"),
        finished("finished"),
        seniority_untreated_cancelled("seniority_untreated_cancelled"),
        user_unpaid_cancelled("user_unpaid_cancelled"),
        refunding("refunding"),
        refunded("refunded");
        public final String day;

        private Status(String day) {
            this.day = day;
        }
    }
}
