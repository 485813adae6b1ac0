/*
 * Wraps a list of CouponInfo entries named pages. It starts empty, and setPages replaces it by
 * reference.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class CouponPagesInfo {
    private    List<CouponInfo> pages=new ArrayList<CouponInfo>();

    public List<CouponInfo> getPages() {
        return pages;
    }

    public void setPages(List<CouponInfo> pages) {
        this.pages = pages;
    }
}
