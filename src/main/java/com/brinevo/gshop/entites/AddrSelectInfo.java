/*
 * Wraps one list of AddrSelctListInfo entries under the name pages.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class AddrSelectInfo {
    /**
     * Starts empty, so getPages returns a non-null list unless setPages is given null.
     */
    private  List<AddrSelctListInfo> pages=new ArrayList<AddrSelctListInfo>();

    public List<AddrSelctListInfo> getPages() {
        return pages;
    }

    public void setPages(List<AddrSelctListInfo> pages) {
        this.pages = pages;
    }
}
