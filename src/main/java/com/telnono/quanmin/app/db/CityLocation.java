package com.telnono.quanmin.app.db;

/**
 * A city from the server's city list, keyed by its code. Subclassed by LocatedCity.
 * Table and columns are defined in CityLocationDao.
 */
public class CityLocation {

    private String name;
    private String pinyin;
    private String code;

    public CityLocation() {
    }

    public CityLocation(String name, String pinyin, String code) {
        this.name = name;
        this.pinyin = pinyin;
        this.code = code;
    }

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
