// Stand-in for the appyvet RangeBar (com.appyvet:materialrangebar is not served): a bar over the values 0-1000 with two draggable pins.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /**
     * The bounds are fixed with an interval of one, so each index equals its value. The library
     * takes tick start, end and interval from attributes or setters.
     */
    private static final int TICK_START = 0;
    private static final int TICK_END = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private int leftIndex = 0;
    private int rightIndex = TICK_END - TICK_START;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        super(context);
    }

    /**
     * attrs is only passed to View, so the library's XML attributes for ticks, colours and pins
     * have no effect here.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Indices are stored and drawn as given with no range check, whereas the library throws
     * IllegalArgumentException for indices outside its tick range.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        leftIndex = leftPinIndex;
        rightIndex = rightPinIndex;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    String.valueOf(TICK_START + leftIndex), String.valueOf(TICK_START + rightIndex));
        }
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        setRangePinsByIndices(Math.round(leftPinValue) - TICK_START, Math.round(rightPinValue) - TICK_START);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    private float xOf(int index) {
        return radius + (getWidth() - 2 * radius) * index / (TICK_END - TICK_START);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, radius, paint);
        canvas.drawCircle(xOf(rightIndex), y, radius, paint);
    }

    // The pin nearest the touch follows the finger; it cannot pass the other pin.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 2 * radius;
        if (span <= 0) {
            return false;
        }
        int index = Math.round((event.getX() - radius) / span * (TICK_END - TICK_START));
        index = Math.max(0, Math.min(TICK_END - TICK_START, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingLeft = Math.abs(index - leftIndex) < Math.abs(index - rightIndex)
                        || (index < leftIndex);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft && index != leftIndex) {
                    setRangePinsByIndices(Math.min(index, rightIndex), rightIndex);
                } else if (!draggingLeft && index != rightIndex) {
                    setRangePinsByIndices(leftIndex, Math.max(index, leftIndex));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }
}
