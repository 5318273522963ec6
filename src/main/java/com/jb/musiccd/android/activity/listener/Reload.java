/*
 * Single-method callback that asks its implementer to reload.
 */
package com.jb.musiccd.android.activity.listener;

public interface Reload {
	void reload();
}
