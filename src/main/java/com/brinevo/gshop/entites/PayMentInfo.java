/*
 * Read-only holder of one payment method's text id and name.
 */
package com.brinevo.gshop.entites;

/**
 * One payment method.
 */
public class PayMentInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
