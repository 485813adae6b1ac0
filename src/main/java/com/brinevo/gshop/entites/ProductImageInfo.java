package com.brinevo.gshop.entites;

/**
 * One picture of a goods.
 */
public class ProductImageInfo {
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }
}
