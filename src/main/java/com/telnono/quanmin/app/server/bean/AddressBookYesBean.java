/*
 * A reply whose data list is passed between screens as Parcelable entries. Each entry writes its
 * three strings to a Parcel, and CREATOR rebuilds the entry by reading them back in the same
 * order.
 */
package com.telnono.quanmin.app.server.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Contacts that are already invited or registered, with the note shown next to each.
 */
public class AddressBookYesBean {

    /**
     * Null when the reply has no data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Parcelable because the list reaches AddressBookTotalFragment through
     * Bundle.putParcelableArrayList("yesList", ...). moble is the phone number.
     */
    public static class DataBean implements Parcelable {

        private String moble;
        private String name;
        private String explain;

        /**
         * Kept so an entry can also be made empty and filled through the setters.
         */
        public DataBean() {
        }

        public String getMoble() {
            return moble;
        }

        public void setMoble(String moble) {
            this.moble = moble;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        /**
         * Reads in the order writeToParcel wrote: moble, name, explain. Changing one order without
         * the other puts values in the wrong fields.
         */
        protected DataBean(Parcel in) {
            moble = in.readString();
            name = in.readString();
            explain = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 because the entry holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(moble);
            dest.writeString(name);
            dest.writeString(explain);
        }

        /**
         * The Parcel uses this to rebuild entries; newArray gives an array of the asked size
         * filled with null.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
