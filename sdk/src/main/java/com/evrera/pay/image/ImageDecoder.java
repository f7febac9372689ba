/*
 * Turns a Base64 string into a Bitmap and returns null when decoding fails. A bad Base64 string
 * throws and is logged, and BitmapFactory returns null for bytes that are not an image.
 */
package com.evrera.pay.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evrera.pay.util.UmfLog;

public class ImageDecoder {
	private static final String logTag = ImageDecoder.class.getSimpleName();
	
	public static Bitmap decodeBase64(String base64) {
		Bitmap bitmap = null;
		byte[] bytes;
		try {
			bytes = Base64.decode(base64, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}
		return bitmap;
	}
}
