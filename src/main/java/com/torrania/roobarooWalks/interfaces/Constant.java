/*
 * Shared string constants used across the app: JSON keys such as data, status and count, a font
 * asset path and other fixed values.
 */
package com.torrania.roobarooWalks.interfaces;

public interface Constant {
    public String DATA = "data";
    public String STATUS = "status";
    public String PAID_STATUS = "paid_status";
    public String COUNT = "count";
    public String AMOUNT = "amount";
    public String TYPEFACE_BOLD = "assets/OpenSans-Regular.ttf";
    String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String HASHTAG="hashtag";

}
