package com.brinevo.gshop.entites;

import java.util.List;

/**
 * One city of the address picker data (assets), with its districts. children is null when the data
 * has none.
 */
public class CityInfoModel {
    private String text;
    private List<DistrictInfoModel> children;

    public String getText() {
        return text;
    }

    public List<DistrictInfoModel> getChildren() {
        return children;
    }
}
