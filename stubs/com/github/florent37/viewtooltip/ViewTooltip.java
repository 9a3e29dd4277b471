// Stand-in for florent37's ViewTooltip (com.github.florent37:viewtooltip is not served): a text bubble laid over the window beside a view.
package com.github.florent37.viewtooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewTooltip {

    public enum ALIGN {
        START, CENTER, END
    }

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    public static class TooltipView extends TextView {
        public TooltipView(Context context) {
            super(context);
        }
    }

    private final View anchor;
    private final TooltipView tooltip;
    private final GradientDrawable background = new GradientDrawable();
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    private boolean clickToHide;
    private boolean autoHide;
    private long duration;
    private ListenerHide listenerHide;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
        tooltip = new TooltipView(anchor.getContext());
        int padding = (int) (8 * anchor.getResources().getDisplayMetrics().density);
        tooltip.setPadding(padding, padding, padding, padding);
        background.setColor(0xff1f7c82);
        tooltip.setBackground(background);
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        tooltip.setText(text);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltip.setTextColor(color);
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        tooltip.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip color(int color) {
        background.setColor(color);
        return this;
    }

    public ViewTooltip corner(int corner) {
        background.setCornerRadius(corner);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listenerHide) {
        this.listenerHide = listenerHide;
        return this;
    }

    /**
     * The bubble is placed once here and added to the anchor's root view. Unlike the library, it
     * has no arrow pointing at the anchor and appears without a fade animation.
     */
    public TooltipView show() {
        ViewGroup root = (ViewGroup) anchor.getRootView();
        int[] anchorAt = new int[2];
        int[] rootAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        root.getLocationInWindow(rootAt);
        tooltip.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = tooltip.getMeasuredWidth();
        int height = tooltip.getMeasuredHeight();
        float x = anchorAt[0] - rootAt[0];
        float y = anchorAt[1] - rootAt[1];
        if (position == Position.TOP || position == Position.BOTTOM) {
            x += offset(anchor.getWidth(), width);
            y += position == Position.TOP ? -height : anchor.getHeight();
        } else {
            y += offset(anchor.getHeight(), height);
            x += position == Position.LEFT ? -width : anchor.getWidth();
        }
        // kept inside the window horizontally
        tooltip.setTranslationX(Math.max(0, Math.min(x, root.getWidth() - width)));
        tooltip.setTranslationY(y);
        root.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (clickToHide) {
            tooltip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        if (autoHide) {
            tooltip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, duration);
        }
        return tooltip;
    }

    private float offset(int anchorSize, int size) {
        if (align == ALIGN.START) {
            return 0;
        }
        return align == ALIGN.END ? anchorSize - size : (anchorSize - size) / 2f;
    }

    /**
     * The library animates the bubble out before removing it; here it is removed at once and
     * onHide runs straight after.
     */
    public void close() {
        ViewGroup parent = (ViewGroup) tooltip.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(tooltip);
        if (listenerHide != null) {
            listenerHide.onHide(tooltip);
        }
    }
}
