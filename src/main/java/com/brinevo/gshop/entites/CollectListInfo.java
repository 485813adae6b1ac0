/*
 * Read-only holder of one favourite; price is a primitive double, so an unset price reads as 0.0
 * rather than null.
 */
package com.brinevo.gshop.entites;

/**
 * One favourite goods. id is the goods id.
 */
public class CollectListInfo {
    private String id;
    private String name;
    private String image;
    private double price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }
}
