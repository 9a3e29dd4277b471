package com.torrania.roobarooWalks.model;

/**
 * Activity row of ActivitiesAdapter; fields carry the JSON names.
 */
public class Actvites {
    private String activity_name;
    private String activity_image_url;

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_image_url() {
        return activity_image_url;
    }
}
