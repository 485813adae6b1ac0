package com.brinevo.gshop.entites;

/**
 * One district of the address picker data (assets). value is the area id.
 */
public class DistrictInfoModel {
    private String text;
    private String value;

    public DistrictInfoModel() {
    }

    public DistrictInfoModel(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
