/*
 * Read-only holder of one order's full detail: number and status, receiver, invoice, shipping and
 * payment method names, amounts and item lines. Nothing here sets a field, so until it is filled
 * from outside strings read null, hasExpired false and amounts 0.0. Getters return held objects
 * directly, so the item list and the creation Date can be changed through them.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One order with its items, receiver, amounts and status. orderItemList starts empty.
 */
public class OrderDetailListInfo {
    private String sn;
    private String statusName;
    /**
     * Nothing here ties hasExpired to statusName; the two are read independently.
     */
    private boolean hasExpired;
    private String memo;
    private String invoice_title;
    private String invoice_content;
    private String consignee;
    private String area_name;
    private String address;
    private String phone;
    private String shipping_method_name;
    private String payment_method_name;
    /**
     * price and freight are separate fields; nothing here adds them into a total.
     */
    private double price;
    private double freight;
    private Date create_date;
    private List<OrderItemListInfo> orderItemList = new ArrayList<>();

    public String getSn() {
        return sn;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public String getMemo() {
        return memo;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getShipping_method_name() {
        return shipping_method_name;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public double getPrice() {
        return price;
    }

    public double getFreight() {
        return freight;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public List<OrderItemListInfo> getOrderItemList() {
        return orderItemList;
    }
}
