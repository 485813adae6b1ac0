/*
 * Wraps a single OrderDetailListInfo under the name order, which stays null until setOrder is
 * called.
 */
package com.brinevo.gshop.entites;

public class OrderDetailInfo {
    private OrderDetailListInfo order;

    public OrderDetailListInfo getOrder() {
        return order;
    }

    public void setOrder(OrderDetailListInfo order) {
        this.order = order;
    }
}
