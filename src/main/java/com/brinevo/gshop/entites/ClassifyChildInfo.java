package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the goods of a category. pages starts empty.
 */
public class ClassifyChildInfo {
    private List<IndexGoodsListInfo> pages = new ArrayList<>();

    public List<IndexGoodsListInfo> getPages() {
        return pages;
    }
}
