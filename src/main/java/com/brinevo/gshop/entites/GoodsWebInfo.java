package com.brinevo.gshop.entites;

/**
 * The goods detail reply: the goods, the favourite state and count, and the detail page path.
 */
public class GoodsWebInfo {
    private int favoriteNums;
    private boolean favorite;
    private String detail;
    private String title;
    private GoodsDetailInfo goods;

    public int getFavoriteNums() {
        return favoriteNums;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public GoodsDetailInfo getGoods() {
        return goods;
    }
}
