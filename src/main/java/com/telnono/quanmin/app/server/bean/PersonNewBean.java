/*
 * Holds the personal information reply: a DatumBean of profile values and a list of interest names
 * to choose from. Each profile value in DatumBean is a string, and four of them (area, birthday,
 * education, interest) have a matching Gold string kept beside them. Nothing in the class ties a
 * value to its Gold partner or checks any format, so keeping them consistent falls to the caller.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * Profile fields for the personal information page, each empty field with the coins it earns (the
 * *Gold strings), and the interests a user can choose from. education "-1" means unset.
 */
public class PersonNewBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set; callers reach every profile field through it.
         */
        private DatumBean datum;
        /**
         * The offered choices as plain strings, while the user's choice sits in DatumBean.interest
         * as a single string and not a list; this class does not fix how several choices would be
         * packed into it.
         */
        private List<String> interestList;

        public DatumBean getDatum() {
            return datum;
        }

        public void setDatum(DatumBean datum) {
            this.datum = datum;
        }

        public List<String> getInterestList() {
            return interestList;
        }

        public void setInterestList(List<String> interestList) {
            this.interestList = interestList;
        }

        public static class DatumBean {

            private String alias;
            private String area;
            /**
             * Each Gold string is independent of its value: setting area does not clear areaGold,
             * so a caller that fills a field must update or ignore its Gold string itself.
             */
            private String areaGold;
            private String birthday;
            private String birthdayGold;
            /**
             * A string and not an int: a check such as equals("-1") is true only for that exact
             * text and is false for null.
             */
            private String education;
            private String educationGold;
            private String headPortrait;
            private String interest;
            private String interestGold;
            /**
             * sex is free text here; this class defines no set of allowed values.
             */
            private String sex;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAreaGold() {
                return areaGold;
            }

            public void setAreaGold(String areaGold) {
                this.areaGold = areaGold;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getBirthdayGold() {
                return birthdayGold;
            }

            public void setBirthdayGold(String birthdayGold) {
                this.birthdayGold = birthdayGold;
            }

            public String getEducation() {
                return education;
            }

            public void setEducation(String education) {
                this.education = education;
            }

            public String getEducationGold() {
                return educationGold;
            }

            public void setEducationGold(String educationGold) {
                this.educationGold = educationGold;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public void setHeadPortrait(String headPortrait) {
                this.headPortrait = headPortrait;
            }

            public String getInterest() {
                return interest;
            }

            public void setInterest(String interest) {
                this.interest = interest;
            }

            public String getInterestGold() {
                return interestGold;
            }

            public void setInterestGold(String interestGold) {
                this.interestGold = interestGold;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }
        }
    }
}
