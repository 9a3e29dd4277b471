/*
 * A relative layout whose measured height is always two thirds of its measured width.
 */
package com.torrania.roobarooWalks.utility.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        // Multiplying before dividing keeps the integer result precise: a width of 300 gives 200,
        // and a width of 100 gives 66.
        int newMeasuredHeight = measuredWidth*2/3;
        // Only the outer size changes; the children were already measured against the parent's
        // original height spec.
        setMeasuredDimension(measuredWidth,newMeasuredHeight);


    }
}
