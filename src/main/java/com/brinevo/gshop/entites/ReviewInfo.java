package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One submitted review. goodImages is the path of the goods picture; images are the review's
 * pictures. images starts empty.
 */
public class ReviewInfo {
    private String goods_id;
    private String product_name;
    private String goodImages;
    private String content;
    private int score;//0 差评, 2 中评, 4 好评
    private List<String> images = new ArrayList<>();

    public String getGoods_id() {
        return goods_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getGoodImages() {
        return goodImages;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public List<String> getImages() {
        return images;
    }
}
