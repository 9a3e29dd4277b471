/*
 * A pair of callbacks that a menu uses to report when it opens and when it closes.
 */
package com.torrania.roobarooWalks.utility.customView.arcMenu;

public interface StateChangeListener {
	public void onMenuOpened();

	public void onMenuClosed();
}
