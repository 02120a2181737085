/*
 * Sets a menu item's visibility, doing nothing for a null item.
 */
package com.miui.antispam.firewall;

import android.view.MenuItem;

public class CommonUtils {
	public static void hideShowMenuItem(MenuItem item, boolean isVisible) {
		if (item != null) {
			item.setVisible(isVisible);
		}
	}	
}
