package com.telnono.quanmin.app.server.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone contact of the address book screens: name, number, the upper-case first pinyin letter
 * (or "#") it is sorted and grouped by, and the invitation state. flag marks a selected contact,
 * click an already invited one, and des holds the server's note for an invited contact. It is
 * Parcelable because the contact list reaches the fragments as a parcelable list argument.
 */
public class SortModel implements Parcelable {

    private String name;
    private String phone;
    private String sortLetters;
    private String des;
    private boolean flag;
    private boolean click;

    public SortModel() {
    }

    protected SortModel(Parcel in) {
        name = in.readString();
        phone = in.readString();
        sortLetters = in.readString();
        des = in.readString();
        flag = in.readByte() != 0;
        click = in.readByte() != 0;
    }

    public static final Creator<SortModel> CREATOR = new Creator<SortModel>() {
        @Override
        public SortModel createFromParcel(Parcel in) {
            return new SortModel(in);
        }

        @Override
        public SortModel[] newArray(int size) {
            return new SortModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(sortLetters);
        dest.writeString(des);
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeByte((byte) (click ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Read by the contact adapters and the pinyin comparator to sort and group the list.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
