package com.brinevo.gshop.entites;

/**
 * One coupon usable for the order being checked.
 */
public class UsablesInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
