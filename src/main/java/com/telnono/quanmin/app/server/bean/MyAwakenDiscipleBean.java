/*
 * Models one response as a tree of nested static classes: the outer class carries an int status, a
 * MsgBean with a code and message, an action string and a DataBean payload. DataBean holds totals,
 * explanation texts, the wake settings, one OwnBean and two lists of DiscipleBean and
 * ApprenticeBean entries. Every class exposes private fields through plain getters and setters
 * with no checks, so int fields read 0 and object fields null until set. The nested classes are
 * static, so each can be built without an outer instance.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

import java.util.List;

public class MyAwakenDiscipleBean extends Basebean {

    /**
     * Stays 0 until setStatus is called, so an unset status cannot be told apart from a status of
     * 0.
     */
    private int status;
    /**
     * This is MyAwakenDiscipleBean.MsgBean, a different type from MyDiscipleBean.MsgBean even
     * though both declare the same fields, so the right outer class must be imported.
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
     * Stores the given DataBean reference as is; null is accepted, and getData then returns null,
     * so callers must check before reading the payload.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Code and text pair nested in the response; code reads 0 and msg null when never set.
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
     * Payload of the response, where plain ints and strings sit beside one nested OwnBean and two
     * lists typed by the nested DiscipleBean and ApprenticeBean, so changing a nested field type
     * changes what every reader of these getters receives.
     */
    public static class DataBean extends Basebean{

        /**
         * The capitalised names MoneyTotal, ApprenticeTotal and DiscipleTotal are kept as spelled
         * while the accessors read getMoneyTotal and so on, so anything that looks fields up by
         * name must use the capitalised form.
         */
        private int MoneyTotal;
        private int ApprenticeTotal;
        private int DiscipleTotal;
        private String explain;
        private String explainAwaken;
        /**
         * A single nested record, separate from the entries in the two lists below; null until
         * setOwn is called.
         */
        private OwnBean own;
        /**
         * wakeTime and wakeCoin are ints, so unset values read as 0, not null.
         */
        private int wakeTime;
        private int wakeCoin;
        private String wakeTitle;
        private String wakeDescribe;
        private String wakeUrl;

        /**
         * Both lists stay null, not empty, until their setters run, so a loop over getDisciple()
         * or getApprentice() needs a null check first.
         */
        private List<DiscipleBean> disciple;
        private List<ApprenticeBean> apprentice;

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

        public OwnBean getOwn() {
            return own;
        }

        public void setOwn(OwnBean own) {
            this.own = own;
        }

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

        public int getDiscipleTotal() {
            return DiscipleTotal;
        }

        public void setDiscipleTotal(int DiscipleTotal) {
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

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this bean.
         */
        public List<DiscipleBean> getDisciple() {
            return disciple;
        }

        /**
         * Keeps the caller's list reference rather than a copy; later changes the caller makes to
         * that list show through getDisciple().
         */
        public void setDisciple(List<DiscipleBean> disciple) {
            this.disciple = disciple;
        }

        public List<ApprenticeBean> getApprentice() {
            return apprentice;
        }

        public void setApprentice(List<ApprenticeBean> apprentice) {
            this.apprentice = apprentice;
        }

        /**
         * Nested OwnBean; its dailyPay is a String while DiscipleBean and ApprenticeBean keep
         * dailyPay as an int, so moving values between them needs a conversion.
         */
        public static class OwnBean extends Basebean{
            private String uid;
            private String tu;
            private String dailyPay;
            private String aliasress3;
            private String headPortraitress3;
            private int awake;
            /**
             * Shares its name and int type with DataBean's MoneyTotal, but the two are separate
             * fields and neither setter updates the other.
             */
            private int MoneyTotal;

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

            public int getMoneyTotal() {
                return MoneyTotal;
            }

            public void setMoneyTotal(int MoneyTotal) {
                this.MoneyTotal = MoneyTotal;
            }
        }

        /**
         * One entry of the disciple list; it shares uid, tu, aliasress3, awake and dailyPay with
         * ApprenticeBean but has no RegistrationTime, LandfallMode, RiskIdentification or
         * wakePhone, and keeps headPortraitress3 as a String.
         */
        public static class DiscipleBean extends Basebean{

            private String uid;
            private String tu;

            private String headPortraitress3;
            private String aliasress3;
            private int awake;
            private int dailyPay;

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

            public int getDailyPay() {
                return dailyPay;
            }

            public void setDailyPay(int dailyPay) {
                this.dailyPay = dailyPay;
            }

            public String getHeadPortraitress3() {
                return headPortraitress3;
            }

            public void setHeadPortraitress3(String headPortraitress3) {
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
        }

        /**
         * One entry of the apprentice list, adding RegistrationTime, LandfallMode,
         * RiskIdentification and wakePhone to the fields DiscipleBean has.
         */
        public static class ApprenticeBean extends Basebean{

            private String uid;
            private String tu;
            /**
             * Declared as Object, unlike the String in OwnBean and DiscipleBean, so it can hold
             * any value and readers must check its type, for example with instanceof String,
             * before casting.
             */
            private Object headPortraitress3;

            private String aliasress3;
            private int awake;
            private int dailyPay;
            /**
             * RegistrationTime is an int, so its range ends at 2147483647 and an unset value reads
             * as 0.
             */
            private int RegistrationTime;
            private int LandfallMode;
            private int RiskIdentification;
            /**
             * A long, so an 11-digit value such as 13000000000, above the int limit of 2147483647,
             * still fits; like the other numbers it reads 0 when unset.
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

            public long getWakePhone() {
                return wakePhone;
            }

            public void setWakePhone(long wakePhone) {
                this.wakePhone = wakePhone;
            }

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

            public int getDailyPay() {
                return dailyPay;
            }

            public void setDailyPay(int dailyPay) {
                this.dailyPay = dailyPay;
            }

            /**
             * Returns the raw Object as stored; nothing here converts it to a String.
             */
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
        }
    }
}
