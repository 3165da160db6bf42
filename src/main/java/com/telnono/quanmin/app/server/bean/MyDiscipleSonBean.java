/*
 * Holds one response whose layout follows the JSON sample in its comments: a numeric status, a msg
 * object carrying its own code and text, an action string, and a data object. DataBean carries the
 * totals, the explanation texts, one TributeBean and a list of DiscipleBean entries, plus two
 * lists whose element types are left open. Every class is a plain holder with getters and setters
 * and no checks, so nothing is computed here. Callers read values back exactly as they were set.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.List;

public class MyDiscipleSonBean extends Basebean {

    /**
     * status : 1
     * msg : {"code":1,"msg":"获取数据成功"}
     * action : ranks
     */

    private int status;
    /**
     * Object form of msg; its code and msg text sit one level down, so the text is reached as
     * getMsg().getMsg().
     */
    private MsgBean msg;
    private String action;
    /**
     * Null until setData is called, so callers must check it before reaching into the totals or
     * lists.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * code here and status on the outer bean are separate ints, each set on its own; the sample
     * shows 1 in both.
     */
    public static class MsgBean extends Basebean{
        /**
         * code : 1
         * msg : 获取数据成功
         */

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Counts are stored with mixed types: MoneyTotal and ApprenticeTotal are ints that read 0 when
     * never set, while DiscipleTotal is a String that reads null and must be parsed before any
     * arithmetic.
     */
    public static class DataBean extends Basebean{
        private int MoneyTotal;

        private int ApprenticeTotal;
        private String DiscipleTotal;
        private String explain;
        private String explainAwaken;
        private TributeBean tribute;
        /**
         * Stored and returned by reference: setDisciple keeps the caller's list object and
         * getDisciple hands that same object back, so edits made through either side show up in
         * the bean.
         */
        private List<DiscipleBean> disciple;
        /**
         * The element type is a wildcard, so items come out as Object and a caller must check or
         * cast each one; nothing but null can be added through this type.
         */
        private List<?> own;
        /**
         * A list of lists, each inner list also wildcard-typed; apprentice.get(0).get(1) yields an
         * Object, and an empty outer list simply has no rows.
         */
        private List<List<?>> apprentice;


        public int getMoneyTotal() {
            return MoneyTotal;
        }

        public void setMoneyTotal(int MoneyTotal) {
            this.MoneyTotal = MoneyTotal;
        }

        public int getApprenticeTotal() {
            return ApprenticeTotal;
        }

        public void setApprenticeTotal(int ApprenticeTotal) {
            this.ApprenticeTotal = ApprenticeTotal;
        }

        public String getDiscipleTotal() {
            return DiscipleTotal;
        }

        public void setDiscipleTotal(String DiscipleTotal) {
            this.DiscipleTotal = DiscipleTotal;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getExplainAwaken() {
            return explainAwaken;
        }

        public void setExplainAwaken(String explainAwaken) {
            this.explainAwaken = explainAwaken;
        }

        public TributeBean getTribute() {
            return tribute;
        }

        public void setTribute(TributeBean tribute) {
            this.tribute = tribute;
        }

        public List<DiscipleBean> getDisciple() {
            return disciple;
        }

        public void setDisciple(List<DiscipleBean> disciple) {
            this.disciple = disciple;
        }

        public List<?> getOwn() {
            return own;
        }

        public void setOwn(List<?> own) {
            this.own = own;
        }

        public List<List<?>> getApprentice() {
            return apprentice;
        }

        public void setApprentice(List<List<?>> apprentice) {
            this.apprentice = apprentice;
        }

        /**
         * Texts and counters for the tribute section: tributeToday and tributeYesterday are ints
         * defaulting to 0, whereas tributeAccumulative and tributeUrl are Strings defaulting to
         * null.
         */
        public static class TributeBean extends Basebean{
            /**
             * tributeNews : 新徒弟
             * tributeTitle : 攒贡金投币满50徒弟就到账啦!
             * tributeRedNews : 徒弟攒贡金，好评送上门
             */

            private String tributeNews;
            private String tributeTitle;
            private String tributeUrl;
            private String tributeRedNews;
            private int tributeToday;
            private int tributeYesterday;
            /**
             * Kept as a String unlike the two daily ints, so adding today and yesterday gives an
             * int directly, but comparing that sum with this total needs a parse first.
             */
            private String tributeAccumulative;

            public int getTributeYesterday() {
                return tributeYesterday;
            }

            public void setTributeYesterday(int tributeYesterday) {
                this.tributeYesterday = tributeYesterday;
            }

            public int getTributeToday() {
                return tributeToday;
            }

            public void setTributeToday(int tributeToday) {
                this.tributeToday = tributeToday;
            }

            public String getTributeAccumulative() {
                return tributeAccumulative;
            }

            public void setTributeAccumulative(String tributeAccumulative) {
                this.tributeAccumulative = tributeAccumulative;
            }

            public String getTributeNews() {
                return tributeNews;
            }

            public void setTributeNews(String tributeNews) {
                this.tributeNews = tributeNews;
            }

            public String getTributeTitle() {
                return tributeTitle;
            }

            public void setTributeTitle(String tributeTitle) {
                this.tributeTitle = tributeTitle;
            }

            public String getTributeUrl() {
                return tributeUrl;
            }

            public void setTributeUrl(String tributeUrl) {
                this.tributeUrl = tributeUrl;
            }

            public String getTributeRedNews() {
                return tributeRedNews;
            }

            public void setTributeRedNews(String tributeRedNews) {
                this.tributeRedNews = tributeRedNews;
            }
        }

        /**
         * One entry of the disciple list. Amounts again mix types: dailyPay is an int, but
         * totolPay and yesterdayPay are Strings. The int fields RegistrationTime, LandfallMode,
         * RiskIdentification and awake all read 0 when unset.
         */
        public static class DiscipleBean  extends Basebean{
            /**
             * uid is a String, so identifiers must be compared with equals, not ==.
             */
            private String uid;
            private String tu;
            private String totolPay;
            private int dailyPay;
            private  String yesterdayPay;
            private int RegistrationTime;
            private int LandfallMode;
            private int RiskIdentification;
            private int awake;
            private String aliasress3;
            private String headPortraitress3;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getTu() {
                return tu;
            }

            public void setTu(String tu) {
                this.tu = tu;
            }

            public String getAliasress3() {
                return aliasress3;
            }

            public void setAliasress3(String aliasress3) {
                this.aliasress3 = aliasress3;
            }

            public String getHeadPortraitress3() {
                return headPortraitress3;
            }

            public void setHeadPortraitress3(String headPortraitress3) {
                this.headPortraitress3 = headPortraitress3;
            }

            public int getRegistrationTime() {
                return RegistrationTime;
            }

            public void setRegistrationTime(int RegistrationTime) {
                this.RegistrationTime = RegistrationTime;
            }

            public int getLandfallMode() {
                return LandfallMode;
            }

            public void setLandfallMode(int LandfallMode) {
                this.LandfallMode = LandfallMode;
            }

            public int getRiskIdentification() {
                return RiskIdentification;
            }

            public void setRiskIdentification(int RiskIdentification) {
                this.RiskIdentification = RiskIdentification;
            }

            public int getAwake() {
                return awake;
            }

            public void setAwake(int awake) {
                this.awake = awake;
            }

            public String getTotolPay() {
                return totolPay;
            }

            public void setTotolPay(String totolPay) {
                this.totolPay = totolPay;
            }

            /**
             * Returns 0 both for an entry whose daily amount was never set and for one set to 0;
             * the two cases cannot be told apart here.
             */
            public int getDailyPay() {
                return dailyPay;
            }

            public void setDailyPay(int dailyPay) {
                this.dailyPay = dailyPay;
            }

            public String getYesterdayPay() {
                return yesterdayPay;
            }

            public void setYesterdayPay(String yesterdayPay) {
                this.yesterdayPay = yesterdayPay;
            }
        }
    }
}
