package com.torrania.roobarooWalks.model;

/**
 * City filled by Gson from the server's city object, so the fields keep the JSON names.
 */
public class CityDetail {
    private int city_id;
    private String city_name;
    public String city_description;
    private String audio_url;
    private String image_url;
    private String city_latitude;
    private String city_longitude;

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCity_latitude() {
        return city_latitude;
    }

    public String getCity_longitude() {
        return city_longitude;
    }
}
