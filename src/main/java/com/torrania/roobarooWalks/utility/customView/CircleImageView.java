/*
 * Subclass of hdodenhof's CircleImageView that only forwards the code and XML constructors and
 * adds no behaviour of its own.
 */
package com.torrania.roobarooWalks.utility.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image, drawn by hdodenhof's CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
