/*
 * Wraps the root category list; the getter returns the held list itself, so edits to it change
 * this object.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree. rootProductCategories starts empty.
 */
public class ClassifyInfo {
    private List<ClassifyListInfo> rootProductCategories = new ArrayList<>();

    public List<ClassifyListInfo> getRootProductCategories() {
        return rootProductCategories;
    }
}
