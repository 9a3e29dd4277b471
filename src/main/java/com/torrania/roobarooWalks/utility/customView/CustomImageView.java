/*
 * Plain ImageView subclass that forwards the code and XML constructors and changes nothing else.
 */
package com.torrania.roobarooWalks.utility.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
