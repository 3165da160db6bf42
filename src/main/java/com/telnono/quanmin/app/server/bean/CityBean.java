/*
 * Holds a city list response as one object whose data splits the cities into 22 separate lists,
 * one per initial letter, and each element carries a name, a pinyin spelling and a code. Data
 * flows one way: the tree is filled through the setters and then read back letter by letter
 * through the getters. The letters share no element type, so a caller listing every city reads
 * each of the 22 getters and handles each element class on its own. No state is shared between
 * instances, and the only order needed is to set a list before reading it.
 */
package com.telnono.quanmin.app.server.bean;

import java.util.List;

/**
 * City list grouped by the first letter of the pinyin (keys "A" to "Z"; no I, O, U, V).
 */
public class CityBean {

    /**
     * Stays null until setData is called, and every letter list is reached through it, so check it
     * before calling any letter getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each letter is a separate field rather than a map entry, so the set of letters is fixed at
     * compile time; adding a letter means a new field, a new element class and a new getter and
     * setter pair.
     */
    public static class DataBean {

        /**
         * Every list starts as null, and a letter that is never set stays null rather than empty,
         * so a caller walking the letters checks each list for null before iterating it.
         */
        private List<ABean> A;
        private List<BBean> B;
        private List<CBean> C;
        private List<DBean> D;
        private List<EBean> E;
        private List<FBean> F;
        private List<GBean> G;
        private List<HBean> H;
        private List<JBean> J;
        private List<KBean> K;
        private List<LBean> L;
        private List<MBean> M;
        private List<NBean> N;
        private List<PBean> P;
        private List<QBean> Q;
        private List<RBean> R;
        private List<SBean> S;
        private List<TBean> T;
        private List<WBean> W;
        private List<XBean> X;
        private List<YBean> Y;
        private List<ZBean> Z;

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from it changes
         * what this bean holds and what any later getA call returns.
         */
        public List<ABean> getA() {
            return A;
        }

        /**
         * The parameter has the same name as the field, so this.A is what stores it; without the
         * qualifier the value would be assigned to the parameter and the field would stay null.
         */
        public void setA(List<ABean> A) {
            this.A = A;
        }

        public List<BBean> getB() {
            return B;
        }

        public void setB(List<BBean> B) {
            this.B = B;
        }

        public List<CBean> getC() {
            return C;
        }

        public void setC(List<CBean> C) {
            this.C = C;
        }

        public List<DBean> getD() {
            return D;
        }

        public void setD(List<DBean> D) {
            this.D = D;
        }

        public List<EBean> getE() {
            return E;
        }

        public void setE(List<EBean> E) {
            this.E = E;
        }

        public List<FBean> getF() {
            return F;
        }

        public void setF(List<FBean> F) {
            this.F = F;
        }

        public List<GBean> getG() {
            return G;
        }

        public void setG(List<GBean> G) {
            this.G = G;
        }

        public List<HBean> getH() {
            return H;
        }

        public void setH(List<HBean> H) {
            this.H = H;
        }

        public List<JBean> getJ() {
            return J;
        }

        public void setJ(List<JBean> J) {
            this.J = J;
        }

        public List<KBean> getK() {
            return K;
        }

        public void setK(List<KBean> K) {
            this.K = K;
        }

        public List<LBean> getL() {
            return L;
        }

        public void setL(List<LBean> L) {
            this.L = L;
        }

        public List<MBean> getM() {
            return M;
        }

        public void setM(List<MBean> M) {
            this.M = M;
        }

        public List<NBean> getN() {
            return N;
        }

        public void setN(List<NBean> N) {
            this.N = N;
        }

        public List<PBean> getP() {
            return P;
        }

        public void setP(List<PBean> P) {
            this.P = P;
        }

        public List<QBean> getQ() {
            return Q;
        }

        public void setQ(List<QBean> Q) {
            this.Q = Q;
        }

        public List<RBean> getR() {
            return R;
        }

        public void setR(List<RBean> R) {
            this.R = R;
        }

        public List<SBean> getS() {
            return S;
        }

        public void setS(List<SBean> S) {
            this.S = S;
        }

        public List<TBean> getT() {
            return T;
        }

        public void setT(List<TBean> T) {
            this.T = T;
        }

        public List<WBean> getW() {
            return W;
        }

        public void setW(List<WBean> W) {
            this.W = W;
        }

        public List<XBean> getX() {
            return X;
        }

        public void setX(List<XBean> X) {
            this.X = X;
        }

        public List<YBean> getY() {
            return Y;
        }

        public void setY(List<YBean> Y) {
            this.Y = Y;
        }

        /**
         * getZ is the last of the 22 getters, so a loop over all cities in letter order reads getA
         * through getZ in the order the fields are declared.
         */
        public List<ZBean> getZ() {
            return Z;
        }

        public void setZ(List<ZBean> Z) {
            this.Z = Z;
        }

        /**
         * One city under the letter A. It has only the implicit no-argument constructor, so a new
         * instance starts with name, pinyin and code all null until they are set.
         */
        public static class ABean {

            private String name;
            /**
             * Nothing here checks that pinyin starts with A; the list a city sits in depends only
             * on where the caller put it.
             */
            private String pinyin;
            /**
             * Kept as a String, so "010" and "10" stay two different values, and comparisons are
             * by text, not by number.
             */
            private String code;

            /**
             * Returns the name exactly as stored, with no trimming or change of case.
             */
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * One city under B, identical field for field to ABean; the two classes share no
         * supertype, so code written for ABean does not accept a BBean.
         */
        public static class BBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under C. A field added to one letter's class must be added to all 22 to keep the
         * lists alike, since nothing ties the classes together.
         */
        public static class CBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under D. Equality is the identity check inherited from Object, so two DBean
         * objects with the same name, pinyin and code are not equal.
         */
        public static class DBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under E. The accessors are plain reads and writes of the fields, so a null passed
         * to a setter comes back as null from the matching getter.
         */
        public static class EBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under F. The class does not implement Comparable, so sorting an F list needs a
         * comparator from the caller.
         */
        public static class FBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under G. As a static nested class it can be created without any DataBean or
         * CityBean instance around it.
         */
        public static class GBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        public static class HBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under J, the letter that follows H among the fields.
         */
        public static class JBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under K. All three fields are mutable, so a change made through a setter on a
         * shared instance is seen by every holder of that list.
         */
        public static class KBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under L. Like every element class here it does not implement Serializable, so
         * Java object serialization of it fails with NotSerializableException.
         */
        public static class LBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under M. hashCode is also inherited from Object, so in a set or as a map key each
         * instance counts once, whatever its fields hold.
         */
        public static class MBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under N; the element class after it is PBean.
         */
        public static class NBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under P. Each getter and setter pair follows the JavaBeans naming of get or set
         * plus the property name, which reflection-based tools use to find the properties.
         */
        public static class PBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under Q. toString is Object's own, so logging an instance prints the class name
         * and a hash code, not the city name.
         */
        public static class QBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under R. The setters do no checking, so an empty string and null are both
         * accepted and stored unchanged in each field.
         */
        public static class RBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under S. The class is public and static, so code in other packages can create
         * SBean objects and hand a list of them to setS.
         */
        public static class SBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under T; after T, the next list held is W.
         */
        public static class TBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under W. No field is final, so any of the three can be replaced after the city
         * has been added to its list.
         */
        public static class WBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under X. getX returns elements of type XBean only, so a loop written for it
         * cannot be reused for getY without changing the element type.
         */
        public static class XBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under Y. Its code field, like every letter's, is a String that is never parsed or
         * checked here.
         */
        public static class YBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Cities under Z, the last letter list; a walk over all cities ends with getZ.
         */
        public static class ZBean {

            private String name;
            private String pinyin;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getCode() {
                return code;
            }

            /**
             * Stores the code exactly as given; every letter's setCode behaves the same way.
             */
            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
