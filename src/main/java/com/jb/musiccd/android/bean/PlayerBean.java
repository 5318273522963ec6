package com.jb.musiccd.android.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds one title with its Bitmap image; the image is not serialised.
 */
public class PlayerBean implements Serializable {
	public String titleString;
	public transient Bitmap img;
}
