/*
 * Carries one line of goods: a name, a thumbnail, a price, a quantity and a list of
 * SpecificationListInfo values, each with a plain getter and setter.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class CheckGoodsListInfo {
    private String productName;
    private String productThumbnail;
    private double price;
    /**
     * Kept as a String while price is a double, so callers must parse it before doing any
     * arithmetic with it.
     */
    private String quantity;
    private List<SpecificationListInfo> specification_values=new ArrayList<>();

    public List<SpecificationListInfo> getSpecification_values() {
        return specification_values;
    }

    public void setSpecification_values(List<SpecificationListInfo> specification_values) {
        this.specification_values = specification_values;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The image accessors read and write productThumbnail, so the bean property is image while the
     * field is productThumbnail.
     */
    public String getImage() {
        return productThumbnail;
    }

    public void setImage(String image) {
        this.productThumbnail = image;
    }

    /**
     * The name accessors likewise map to productName.
     */
    public String getName() {
        return productName;
    }

    public void setName(String name) {
        this.productName = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
