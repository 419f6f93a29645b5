package com.example.android.soccerscore.model;

/**
 * One splash ad. imageurl is a path under AppUtils.imageUrl.
 */
public class AdModel {

    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}
