/*
 * Wraps a list of MessageInfo entries named pages, which stays empty until setPages replaces it.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class MessagePageInfo {
    private List<MessageInfo> pages=new ArrayList<>();

    public List<MessageInfo> getPages() {
        return pages;
    }

    public void setPages(List<MessageInfo> pages) {
        this.pages = pages;
    }
}
