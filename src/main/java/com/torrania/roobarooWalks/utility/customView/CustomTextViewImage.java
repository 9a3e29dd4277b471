/*
 * A text view that loads its typeface from the app's assets and always stores its text as a
 * Spannable. Constructors that get XML attributes read a font path from the styled attributes and
 * pass it to the public font setter. If the font can't be loaded, the setter keeps the current
 * typeface. Every call to setText sends the text through a shared Spannable factory before the
 * base class stores it.
 */
package com.torrania.roobarooWalks.utility.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.torrania.roobarooWalks.R;
import com.rey.material.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomTextViewImage extends TextView {
    /**
     * One factory is shared by all instances, so wrapping text does not create a new factory on
     * each setText call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Holds the last typeface that loaded successfully; it stays null until a load succeeds.
     */
    private Typeface typeface = null;
    /**
     * Font path read from the XML attributes; it is null when the layout does not set the
     * attribute.
     */
    private String customFont;

    /**
     * This constructor gets no attributes, so it applies no custom font.
     */
    public CustomTextViewImage(Context context) {
        super(context);
    }

    public CustomTextViewImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setCustomFontTextView(context, attributeSet);
    }

    public CustomTextViewImage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setCustomFontTextView(context, attributeSet);
    }

    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        // The caller's buffer type is ignored: the text is always wrapped as a Spannable and
        // stored as SPANNABLE, so spans can be added to it later.
        super.setText(getTextWithImages(getContext(), text), TextView.BufferType.SPANNABLE);
    }

    public boolean setCustomFontTextView(Context context, String fontPath) {
        // Any exception from loading the asset, such as a path that doesn't resolve, returns false
        // before setTypeface runs, so the view keeps its previous typeface.
        try {
            this.typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (Exception e) {
            return false;
        }
        setTypeface(this.typeface);
        return true;
    }

    private void setCustomFontTextView(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditText);
        this.customFont = typedArray.getString(1);
        setCustomFontTextView(context, this.customFont);
        // The TypedArray is recycled only after the font path has been read and used.
        typedArray.recycle();
    }

    /**
     * Replaces "[img src=name/]" markers with the drawable of that name,
     * unless an image span already reaches outside the marker.
     */
    private static boolean addImages(Context context, Spannable spannable) {
        Pattern pattern = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        Matcher matcher = pattern.matcher(spannable);
        boolean hasChanges = false;
        while(true) {
            boolean set;
            if (matcher.find()) {
                ImageSpan[] spans = spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
                int length = spans.length;
                for (int index = 0;; index++) {
                    set = true;
                    if (index >= length) {
                        break;
                    }
                    ImageSpan span = spans[index];
                    if ((spannable.getSpanStart(span) < matcher.start()) || (spannable.getSpanEnd(span) > matcher.end())) {
                        set = false;
                        break;
                    }
                }
                String resourceName = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
                int identifier = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
                if (set) {
                    ImageSpan imageSpan = new ImageSpan(context, identifier);
                    spannable.setSpan(imageSpan, matcher.start(), matcher.end(), 33);
                    hasChanges = true;
                    continue;
                }
            } else {
                return hasChanges;
            }
        }
    }

    private static Spannable getTextWithImages(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        return spannable;
    }
}
