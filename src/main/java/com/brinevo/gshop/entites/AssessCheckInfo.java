/*
 * Wraps a single ReviewInfo, which stays null until setReview is called.
 */
package com.brinevo.gshop.entites;

public class AssessCheckInfo {
    private ReviewInfo review;

    public ReviewInfo getReview() {
        return review;
    }

    public void setReview(ReviewInfo review) {
        this.review = review;
    }
}
