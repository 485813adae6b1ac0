/*
 * Groups four lists: goodsList and tagList hold IndexGoodsListInfo, and adPosition and
 * adPositionMiddle hold ADInfo. Each list starts empty, and each setter replaces its list by
 * reference.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class IndexInfo {
    private List<IndexGoodsListInfo> goodsList = new ArrayList<>();
    private List<ADInfo> adPosition = new ArrayList<>();
    private List<ADInfo> adPositionMiddle = new ArrayList<>();

    public List<ADInfo> getAdPositionMiddle() {
        return adPositionMiddle;
    }

    public void setAdPositionMiddle(List<ADInfo> adPositionMiddle) {
        this.adPositionMiddle = adPositionMiddle;
    }

    /**
     * Has the same element type as goodsList but is kept as a separate list.
     */
    private List<IndexGoodsListInfo> tagList = new ArrayList<>();

    public List<IndexGoodsListInfo> getTagList() {
        return tagList;
    }

    public void setTagList(List<IndexGoodsListInfo> tagList) {
        this.tagList = tagList;
    }

    public List<ADInfo> getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(List<ADInfo> adPosition) {
        this.adPosition = adPosition;
    }

    public List<IndexGoodsListInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<IndexGoodsListInfo> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Prints only goodsList. The two ad lists and tagList are left out of the text.
     */
    @Override
    public String toString() {
        return "IndexInfo{" +
                "goodsList=" + goodsList +
                '}';
    }
}
