// Stand-in for the Umeng social SDK's share image: a plain value handed to setShareMedia.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}
}
