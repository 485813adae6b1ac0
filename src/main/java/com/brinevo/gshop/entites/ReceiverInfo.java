package com.brinevo.gshop.entites;

/**
 * The order part of an order check: the default receiver and the order totals. quantity and weight
 * are text.
 */
public class ReceiverInfo {
    private String id;
    private String consignee;
    private String address;
    private String phone;
    private double freight;
    private double price;
    private String quantity;
    private String weight;

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public double getFreight() {
        return freight;
    }

    public double getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getWeight() {
        return weight;
    }
}
