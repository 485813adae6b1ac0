/*
 * Wraps a list of UsablesInfo entries named usables.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectInfo {
    /**
     * Has no access modifier, so classes in the same package can also reach it directly.
     */
    List<UsablesInfo> usables=new ArrayList<>();

    public List<UsablesInfo> getUsables() {
        return usables;
    }

    public void setUsables(List<UsablesInfo> usables) {
        this.usables = usables;
    }
}
