package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the cart. productList starts empty.
 */
public class ShopCarListInfo {
    private List<ProductListInfo> productList = new ArrayList<>();

    public List<ProductListInfo> getProductList() {
        return productList;
    }
}
