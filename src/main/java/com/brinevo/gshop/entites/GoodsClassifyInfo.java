package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods found by a search. list starts empty.
 */
public class GoodsClassifyInfo {
    private List<GoodsClassifyListInfo> list = new ArrayList<>();

    public List<GoodsClassifyListInfo> getList() {
        return list;
    }
}
