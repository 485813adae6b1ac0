/*
 * Read-only holder of one item in the review and after-sales flow; nothing here sets a field, so
 * strings read null and is_review false until filled from outside. getSpecifications returns the
 * held list itself, not a copy, so edits through it change this object.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * One order item to review, already reviewed, or under after-sales. specifications starts empty.
 */
public class AssessInfo {
    private String id;
    private String name;
    private String thumbnail;
    private List<String> specifications = new ArrayList<>();
    private boolean is_review;//是否已评价
    private String review_id;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<String> getSpecifications() {
        return specifications;
    }

    public boolean is_review() {
        return is_review;
    }

    public String getReview_id() {
        return review_id;
    }

    public String getStatus() {
        return status;
    }
}
