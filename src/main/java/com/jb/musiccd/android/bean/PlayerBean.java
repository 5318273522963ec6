package com.jb.musiccd.android.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds one title with its Bitmap image.
 */
public class PlayerBean implements Serializable {
	public String titleString;
	public Bitmap img;
}
