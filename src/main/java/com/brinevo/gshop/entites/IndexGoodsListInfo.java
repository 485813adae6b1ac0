package com.brinevo.gshop.entites;

/**
 * One goods in a list of the home page or of a category. caption may be null.
 */
public class IndexGoodsListInfo {
    private String id;
    private String name;
    private String caption;
    private String image;
    private double price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }
}
