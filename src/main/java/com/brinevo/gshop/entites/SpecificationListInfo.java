package com.brinevo.gshop.entites;

/**
 * One spec value, such as a colour or a size.
 */
public class SpecificationListInfo {
    private String value;

    public String getValue() {
        return value;
    }
}
