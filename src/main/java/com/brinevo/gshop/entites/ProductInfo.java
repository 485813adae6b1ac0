/*
 * Read-only holder of one spec of a goods with price, stock and default flag;
 * getSpecification_values returns the held list itself, so edits through it change this product.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One product (spec) of a goods. stock is text. specification_values starts empty.
 */
public class ProductInfo {
    private String id;
    private double price;
    private String stock;
    private boolean is_default;//是否默认规格
    private List<SpecificationListInfo> specification_values = new ArrayList<>();

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    public boolean is_default() {
        return is_default;
    }

    public List<SpecificationListInfo> getSpecification_values() {
        return specification_values;
    }
}
