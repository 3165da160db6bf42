/*
 * Models a response with the same outer shape as MyAwakenDiscipleBean: an int status, a MsgBean,
 * an action string and a DataBean payload. Its DataBean differs, holding an apprentice total,
 * explanation and wake fields, a TributeBean of texts and counters, one list of ApprenticeBean
 * entries and one OwnBean, with no disciple list. Every class is a nested static type with plain
 * unchecked getters and setters, so ints read 0 and objects null until set. The nested names
 * repeat those in MyAwakenDiscipleBean, but they are distinct types that cannot be assigned to one
 * another.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.List;

public class MyDiscipleBean extends Basebean {

    /**
     * Stays 0 until setStatus runs, so a missing status looks the same as status 0.
     */
    private int status;
    /**
     * Typed as MyDiscipleBean.MsgBean, so an instance of MyAwakenDiscipleBean.MsgBean cannot be
     * passed to setMsg.
     */
    private MsgBean msg;
    private String action;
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

    /**
     * Stores the reference as given, null included; getData returns null until a payload is set.
     */
    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Code and text pair; the int code reads 0 and msg null when never set.
     */
    public static class MsgBean extends Basebean{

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
     * Payload with no disciple list and no MoneyTotal or DiscipleTotal of its own; money appears
     * only as OwnBean's MoneyTotal, which is a String here.
     */
    public static class DataBean extends Basebean{

        /**
         * The capitalised field name is kept while the accessors are getApprenticeTotal and
         * setApprenticeTotal, so a lookup by field name needs ApprenticeTotal.
         */
        private int ApprenticeTotal;
        private String explain;
        private String explainAwaken;
        /**
         * Null until setTribute is called, so readers of getTribute() need a null check.
         */
        private TributeBean tribute;
        private int wakeTime;
        private int wakeCoin;
        private String wakeTitle;
        private String wakeDescribe;
        private String wakeUrl;
        /**
         * Null rather than empty until setApprentice runs; the getter returns the stored list
         * itself, so edits through it change this bean.
         */
        private List<ApprenticeBean> apprentice;
        /**
         * A single nested record beside the list, null until setOwn is called.
         */
        private OwnBean own;

        public OwnBean getOwn() {
            return own;
        }

        public void setOwn(OwnBean own) {
            this.own = own;
        }

        public int getApprenticeTotal() {
            return ApprenticeTotal;
        }

        public void setApprenticeTotal(int ApprenticeTotal) {
            this.ApprenticeTotal = ApprenticeTotal;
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

        public int getWakeTime() {
            return wakeTime;
        }

        public void setWakeTime(int wakeTime) {
            this.wakeTime = wakeTime;
        }

        public int getWakeCoin() {
            return wakeCoin;
        }

        public void setWakeCoin(int wakeCoin) {
            this.wakeCoin = wakeCoin;
        }

        public String getWakeTitle() {
            return wakeTitle;
        }

        public void setWakeTitle(String wakeTitle) {
            this.wakeTitle = wakeTitle;
        }

        public String getWakeDescribe() {
            return wakeDescribe;
        }

        public void setWakeDescribe(String wakeDescribe) {
            this.wakeDescribe = wakeDescribe;
        }

        public String getWakeUrl() {
            return wakeUrl;
        }

        public void setWakeUrl(String wakeUrl) {
            this.wakeUrl = wakeUrl;
        }

        public List<ApprenticeBean> getApprentice() {
            return apprentice;
        }

        /**
         * Keeps the caller's list reference instead of copying it, so later changes to that list
         * show here.
         */
        public void setApprentice(List<ApprenticeBean> apprentice) {
            this.apprentice = apprentice;
        }



        /**
         * Four strings and three int counters that are independent fields: setting tributeToday to
         * 5 leaves tributeAccumulative and tributeYesterday unchanged, because nothing here
         * derives one from another.
         */
        public static class TributeBean extends Basebean{

            private String tributeTitle;
            private String tributeUrl;
            private String tributeNews;
            private String tributeRedNews;
            /**
             * The counters default to 0, so an unset counter and a count of 0 look the same.
             */
            private int tributeYesterday;
            private int tributeToday;
            private int tributeAccumulative;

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

            public int getTributeAccumulative() {
                return tributeAccumulative;
            }

            public void setTributeAccumulative(int tributeAccumulative) {
                this.tributeAccumulative = tributeAccumulative;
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

            public String getTributeNews() {
                return tributeNews;
            }

            public void setTributeNews(String tributeNews) {
                this.tributeNews = tributeNews;
            }

            public String getTributeRedNews() {
                return tributeRedNews;
            }

            public void setTributeRedNews(String tributeRedNews) {
                this.tributeRedNews = tributeRedNews;
            }

        }

        /**
         * Entry of the apprentice list with every field of MyAwakenDiscipleBean's ApprenticeBean
         * plus totolPay, yesterdayPay and upCoin, yet a separate type, so a list of one cannot be
         * passed where a list of the other is expected.
         */
        public static class ApprenticeBean extends Basebean{

            /**
             * Object, not String, so readers must check the runtime type before casting it.
             */
            private Object headPortraitress3;
            private String aliasress3;
            private int awake;
            /**
             * dailyPay and yesterdayPay are ints while totolPay is a String, so adding them needs
             * a parse such as Integer.parseInt on totolPay, which throws NumberFormatException on
             * non-numeric text.
             */
            private int dailyPay;
            private String totolPay;
            private int yesterdayPay;
            private String uid;
            /**
             * upCoin is a String, as it is in OwnBean below.
             */
            private String upCoin;
            private String tu;
            private int RegistrationTime;
            private int LandfallMode;
            private int RiskIdentification;
            /**
             * A long, so an 11-digit value such as 13000000000, above the int limit of 2147483647,
             * fits; it reads 0 when unset.
             */
            private long wakePhone;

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

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUpCoin() {
                return upCoin;
            }

            public void setUpCoin(String upCoin) {
                this.upCoin = upCoin;
            }

            public String getTu() {
                return tu;
            }

            public void setTu(String tu) {
                this.tu = tu;
            }

            public int getDailyPay() {
                return dailyPay;
            }

            public void setDailyPay(int dailyPay) {
                this.dailyPay = dailyPay;
            }

            public Object getHeadPortraitress3() {
                return headPortraitress3;
            }

            public void setHeadPortraitress3(Object headPortraitress3) {
                this.headPortraitress3 = headPortraitress3;
            }

            public String getAliasress3() {
                return aliasress3;
            }

            public void setAliasress3(String aliasress3) {
                this.aliasress3 = aliasress3;
            }

            public int getAwake() {
                return awake;
            }

            public void setAwake(int awake) {
                this.awake = awake;
            }

            public long getWakePhone() {
                return wakePhone;
            }

            public void setWakePhone(long wakePhone) {
                this.wakePhone = wakePhone;
            }

            /**
             * Returns the stored text with no parsing; null when never set.
             */
            public String getTotolPay() {
                return totolPay;
            }

            public void setTotolPay(String totolPay) {
                this.totolPay = totolPay;
            }

            public int getYesterdayPay() {
                return yesterdayPay;
            }

            public void setYesterdayPay(int yesterdayPay) {
                this.yesterdayPay = yesterdayPay;
            }
        }
        /**
         * Nested OwnBean that, unlike MyAwakenDiscipleBean's OwnBean, adds upCoin and stores
         * MoneyTotal as a String, so code shared between the two must convert, for example with
         * String.valueOf on the int side.
         */
        public static class OwnBean extends Basebean{
            private String uid;
            private String tu;
            /**
             * dailyPay is a String here but an int in ApprenticeBean above, so comparing the two
             * needs a conversion.
             */
            private String dailyPay;
            private String aliasress3;
            private String headPortraitress3;
            private int awake;
            private String upCoin;
            /**
             * Because this MoneyTotal is a String, it keeps whatever text is set, and
             * getMoneyTotal returns it unchanged with no numeric check.
             */
            private String MoneyTotal;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUpCoin() {
                return upCoin;
            }

            public void setUpCoin(String upCoin) {
                this.upCoin = upCoin;
            }

            public String getTu() {
                return tu;
            }

            public void setTu(String tu) {
                this.tu = tu;
            }

            public String getDailyPay() {
                return dailyPay;
            }

            public void setDailyPay(String dailyPay) {
                this.dailyPay = dailyPay;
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

            public int getAwake() {
                return awake;
            }

            public void setAwake(int awake) {
                this.awake = awake;
            }

            public String getMoneyTotal() {
                return MoneyTotal;
            }

            public void setMoneyTotal(String MoneyTotal) {
                this.MoneyTotal = MoneyTotal;
            }
        }
    }
}
