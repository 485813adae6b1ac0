package com.brinevo.gshop.entites;

import java.util.List;

/**
 * One province of the address picker data (assets), with its cities. children is null when the data
 * has none.
 */
public class ProvinceInfoModel {
    private String text;
    private List<CityInfoModel> children;

    public String getText() {
        return text;
    }

    public List<CityInfoModel> getChildren() {
        return children;
    }
}
