/*
 * Wraps a list of CheckGoodsListInfo entries.
 */
package com.brinevo.gshop.entites;

import java.util.List;

public class OrderItemInfo {
    /**
     * Unlike the other list holders here, this field has no initializer, so getOrderItems returns
     * null until it is set.
     */
    private List<CheckGoodsListInfo> orderItems;

    public List<CheckGoodsListInfo> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<CheckGoodsListInfo> orderItems) {
        this.orderItems = orderItems;
    }
}
