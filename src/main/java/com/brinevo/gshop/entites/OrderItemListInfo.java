/*
 * Read-only holder of one order line; id and product_id are separate text fields, price defaults
 * to 0.0 and is_returned to false until the object is filled.
 */
package com.brinevo.gshop.entites;

/**
 * One item of an order. quantity is text.
 */
public class OrderItemListInfo {
    private String id;
    private String product_id;
    private String name;
    private String thumbnail;
    private double price;
    private String quantity;
    private boolean is_returned;//是否已申请售后

    public String getId() {
        return id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public double getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public boolean is_returned() {
        return is_returned;
    }
}
