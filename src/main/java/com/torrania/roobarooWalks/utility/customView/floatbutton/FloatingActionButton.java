/*
 * Subclass of Clans' FloatingActionButton that only forwards its code and XML constructors and
 * adds no behaviour.
 */
package com.torrania.roobarooWalks.utility.customView.floatbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Menu button, drawn by Clans' FloatingActionButton.
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
