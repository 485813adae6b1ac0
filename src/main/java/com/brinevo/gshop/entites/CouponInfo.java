/*
 * Describes one coupon by its name, a used flag, and begin and end dates held as BeginDateInfo and
 * EndDateInfo objects.
 */
package com.brinevo.gshop.entites;

public class CouponInfo {
    private  String name;//优惠券名称
    /**
     * Defaults to false until setIs_used is called.
     */
    private boolean  is_used;//是否使用
    private  BeginDateInfo begin_date;//开始使用日期
    private  EndDateInfo end_date;//结束使用日期

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This boolean accessor is named is_used() and does not follow the isX or getX form that would
     * pair with setIs_used.
     */
    public boolean is_used() {
        return is_used;
    }

    public void setIs_used(boolean is_used) {
        this.is_used = is_used;
    }

    public BeginDateInfo getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(BeginDateInfo begin_date) {
        this.begin_date = begin_date;
    }

    public EndDateInfo getEnd_date() {
        return end_date;
    }

    public void setEnd_date(EndDateInfo end_date) {
        this.end_date = end_date;
    }
}
