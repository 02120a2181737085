/*
 * Helpers that show or enable a menu item, doing nothing when the item is null.
 */
package com.miui.antispam.util;

import android.view.MenuItem;

public class CommonUtils {
	public static void showMenuItem(MenuItem menuItem, boolean show) {
		if (menuItem !=null)
			menuItem.setVisible(show);
	}
	
	public static void enableMenuItem(MenuItem menuItem, boolean enable) {
		if (menuItem !=null)
			menuItem.setEnabled(enable);
	}
}
