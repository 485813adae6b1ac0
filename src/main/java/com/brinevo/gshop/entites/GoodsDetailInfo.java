package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods with its products (one per spec). products starts empty.
 */
public class GoodsDetailInfo {
    private String id;
    private String image;
    private List<ProductInfo> products = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<ProductInfo> getProducts() {
        return products;
    }
}
