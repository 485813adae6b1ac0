/*
 * Read-only holder of one address: nothing here sets a field, so getters return null or false
 * until it is filled from outside. Ids are text, so compare them with equals.
 */
package com.brinevo.gshop.entites;

/**
 * One saved delivery address of the member.
 */
public class AddrSelctListInfo {
    private String id;
    private String consignee;
    private String phone;
    private String area_name;
    private String address;
    private String area_id;
    private boolean is_default;//是否默认地址

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAddress() {
        return address;
    }

    public String getArea_id() {
        return area_id;
    }

    public boolean is_default() {
        return is_default;
    }
}
