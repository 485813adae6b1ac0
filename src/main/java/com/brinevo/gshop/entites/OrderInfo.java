/*
 * Wraps a list of OrderListInfo entries named pages.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {
    /**
     * Package-private and starts empty.
     */
    List<OrderListInfo> pages = new ArrayList<>();

    public List<OrderListInfo> getPages() {
        return pages;
    }

    public void setPages(List<OrderListInfo> pages) {
        this.pages = pages;
    }
}
