/*
 * Subclass of Clans' FloatingActionMenu that only forwards its code and XML constructors and adds
 * no behaviour.
 */
package com.torrania.roobarooWalks.utility.customView.floatbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Menu of floating buttons, by Clans' FloatingActionMenu.
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context) {
        super(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
