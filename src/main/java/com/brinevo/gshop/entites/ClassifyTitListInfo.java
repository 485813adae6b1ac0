/*
 * Read-only holder of a child category's text id and name.
 */
package com.brinevo.gshop.entites;

/**
 * One child category.
 */
public class ClassifyTitListInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
