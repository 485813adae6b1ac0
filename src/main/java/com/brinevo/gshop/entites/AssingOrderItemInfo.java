/*
 * Pairs a list of GoodsDetailInfo entries with one AssessInfo. The list starts empty, while
 * orderItem stays null until it is set.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class AssingOrderItemInfo {
    private List<GoodsDetailInfo> goods = new ArrayList<>();

    public List<GoodsDetailInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsDetailInfo> goods) {
        this.goods = goods;
    }

    private AssessInfo orderItem;

    public AssessInfo getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(AssessInfo orderItem) {
        this.orderItem = orderItem;
    }
}
