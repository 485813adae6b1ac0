/*
 * Read-only holder of a root category's text id, name and child categories; the child list getter
 * returns the held list itself, so edits through it change this object.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One root category with its child categories. productCategoryList starts empty.
 */
public class ClassifyListInfo {
    private String id;
    private String name;
    private List<ClassifyTitListInfo> productCategoryList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ClassifyTitListInfo> getProductCategoryList() {
        return productCategoryList;
    }
}
