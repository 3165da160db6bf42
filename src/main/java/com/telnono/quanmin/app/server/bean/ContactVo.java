package com.telnono.quanmin.app.server.bean;

/**
 * A contact sent (as a fastjson array, parameter "phones") to Invitation/addMessageInvi/.
 */
public class ContactVo {

    private String name;
    private String phone;

    public ContactVo(String name, String phone) {
        this.name = name;
        this.phone = phone;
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
}
