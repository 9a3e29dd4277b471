package com.torrania.roobarooWalks.utility.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torrania.roobarooWalks.R;

/**
 * EditText in the app's asset font: the font path given in XML (index 1), else
 * OpenSans-Regular.ttf.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        setCustomFont(context, CustomTextView.DEFAULT_FONT);
    }

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditText);
        String font = typedArray.getString(1);
        typedArray.recycle();
        setCustomFont(context, font == null ? CustomTextView.DEFAULT_FONT : font);
    }

    private void setCustomFont(Context context, String fontPath) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        } catch (Exception e) {
            // The default typeface stays when the asset cannot be loaded.
        }
    }
}
