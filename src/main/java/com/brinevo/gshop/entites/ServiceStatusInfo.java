/*
 * Wraps a list of AssessInfo entries named returnsItems, starting empty; AssessOrderItemInfo uses
 * the same element type.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatusInfo {
    private List<AssessInfo> returnsItems=new ArrayList<>();

    public List<AssessInfo> getReturnsItems() {
        return returnsItems;
    }

    public void setReturnsItems(List<AssessInfo> returnsItems) {
        this.returnsItems = returnsItems;
    }
}
