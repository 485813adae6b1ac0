/*
 * Wraps a list of ConsultInfo entries named pages, which stays empty until setPages replaces it.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class ConsultPagesInfo {
    private List<ConsultInfo> pages=new ArrayList<>();

    public List<ConsultInfo> getPages() {
        return pages;
    }

    public void setPages(List<ConsultInfo> pages) {
        this.pages = pages;
    }
}
