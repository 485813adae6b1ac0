/*
 * Wraps a list of AssessInfo entries named orderItems.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class AssessOrderItemInfo {
    private List<AssessInfo> orderItems=new ArrayList<>();

    public List<AssessInfo> getOrderItems() {
        return orderItems;
    }

    /**
     * Keeps the caller's list itself, not a copy, and replaces the initial empty list.
     */
    public void setOrderItems(List<AssessInfo> orderItems) {
        this.orderItems = orderItems;
    }
}
