package com.torrania.roobarooWalks.model;

/**
 * Search suggestion: a category id and its name.
 */
public class Search {
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
