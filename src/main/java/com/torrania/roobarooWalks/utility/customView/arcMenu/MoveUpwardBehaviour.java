/*
 * A CoordinatorLayout behaviour that lifts its view upward while a Snackbar is shown, so the
 * Snackbar doesn't cover it.
 */
package com.torrania.roobarooWalks.utility.customView.arcMenu;

import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;

public class MoveUpwardBehaviour extends CoordinatorLayout.Behavior<View> {
    /**
     * View translation needs API 11 or later, so below that level the view never depends on the
     * Snackbar.
     */
    private static final boolean SNACKBAR_BEHAVIOR_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return SNACKBAR_BEHAVIOR_ENABLED && dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // For a 48-pixel Snackbar that is fully hidden, translationY is 48, so the result is 0;
        // when it is fully shown, the result is -48. The min call never lets the view move down.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells the parent that the child's position changed.
        return true;
    }
}
