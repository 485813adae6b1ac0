/*
 * Read-only summary of one order for a list: status code and label, expiry flag and expiry text,
 * totals and item lines; nothing here keeps the paired fields in step, and getOrderItemList
 * returns the held list itself.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One order in the order list. statusEn is the status code, statusName its label. expire is plain
 * text. orderItemList starts empty.
 */
public class OrderListInfo {
    private String sn;
    /**
     * quantity is text while price is a double, so quantity must be parsed before any arithmetic.
     */
    private String quantity;
    private double price;
    private String statusName;
    private String statusEn;
    private boolean hasExpired;
    private String expire;
    private String shipping_method_name;
    private String payment_method_name;
    private List<OrderItemListInfo> orderItemList = new ArrayList<>();

    public String getSn() {
        return sn;
    }

    public String getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getStatusEn() {
        return statusEn;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public String getExpire() {
        return expire;
    }

    public String getShipping_method_name() {
        return shipping_method_name;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public List<OrderItemListInfo> getOrderItemList() {
        return orderItemList;
    }
}
