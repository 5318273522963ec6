/*
 * Loads a bitmap for an image path and returns null for a null or empty path. A path not starting
 * with "http" is tried from local storage first, then the cache keyed by the path's hash code.
 * Failing both, the image is fetched over HTTP, decoded as RGB_565 and saved into that cache under
 * the same key.
 */
package com.jb.musiccd.android.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jb.musiccd.android.util.HttpUtil;
import com.jb.musiccd.android.util.ImageUtil;

public class RequestManager{
	public static Bitmap getResource(Context context,String itemImageUlr)  throws Exception {
		Bitmap bmp = null;
		if(itemImageUlr!=null&&!itemImageUlr.equals("")){
			
			if(!"http".equals(itemImageUlr.substring(0, 4))){
				bmp = ImageUtil.getImageFromLocal(context, itemImageUlr);
			}
			String key = Integer.toString(itemImageUlr.hashCode());
			if(itemImageUlr!=null&&
					!"".equals(itemImageUlr) && bmp==null){
				bmp = ImageUtil.getImage(key);
			}
			if(bmp==null){
				try{
					byte[] bit=HttpUtil.sendRequest(itemImageUlr,"", "").getByteArray();
					if (bit != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bmp = BitmapFactory.decodeByteArray(bit, 0,bit.length,options);
						if(itemImageUlr!=null&&
								!"".equals(itemImageUlr)){
							ImageUtil.saveImage(key, bmp);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
					// Any failure while fetching or decoding is rethrown as a plain Exception with
					// no message or cause.
					throw new Exception();
				}
			}
		}
		return bmp;
	}
}
