package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods found by a search. Only the first of productImage is shown. productImage starts empty.
 */
public class GoodsClassifyListInfo {
    private String id;
    private String name;
    private String caption;
    private double price;
    private List<ProductImageInfo> productImage = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public double getPrice() {
        return price;
    }

    public List<ProductImageInfo> getProductImage() {
        return productImage;
    }
}
