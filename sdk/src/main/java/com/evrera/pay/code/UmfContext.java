/*
 * Keeps one Context in a static field; init stores it first, because it then reads getFilesDir
 * through getInstance to create the cache directory.
 */
package com.evrera.pay.code;

import android.content.Context;

import java.io.File;

public class UmfContext {
	private static Context context;
	public static void init(Context context) {
		UmfContext.context=context;
		
		// 创建缓存目录
		File dir=new File(UmfContext.getInstance().getFilesDir()
				+File.separator+AppConstants.cacheDir);
		if(!dir.exists())
			dir.mkdirs();
	}
	public static Context getInstance() {
		return context;
	}
}
