/*
 * Declares one callback, taking no arguments and returning nothing, for implementers to receive a
 * notification.
 */
package com.miui.antispam.ui;

public interface OnFragmentResumedListener {

	public void onFragmentResumed();
}
