package com.torrania.roobarooWalks.utility.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torrania.roobarooWalks.R;

/**
 * Text in the app's asset font: the font path given in XML (CustomEditText styleable, index 1),
 * else OpenSans-Regular.ttf. A CustomTextViewImage, so layouts shared by adapters that cast to
 * either class work.
 */
public class CustomTextView extends CustomTextViewImage {

    public static final String DEFAULT_FONT = "OpenSans-Regular.ttf";

    public CustomTextView(Context context) {
        super(context);
        setCustomFontTextView(context, DEFAULT_FONT);
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditText);
        String font = typedArray.getString(1);
        typedArray.recycle();
        if (font == null) {
            setCustomFontTextView(context, DEFAULT_FONT);
        }
    }
}
