/*
 * Callback reporting which grid position was selected, along with its view.
 */
package com.jb.musiccd.android.activity.listener;

import android.view.View;

public interface OnSelectGridChild {
	void selectGridChild(int position,View v);
}
