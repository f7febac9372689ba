package com.evrera.pay.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity事件接口
 * 
 */
public interface ActivityEvent {
	
	/**
	 * Activity的Create事件
	 */
	public void onHostCreate(Bundle savedInstanceState);

	/**
	 * Activity的Resume事件
	 */
	public void onHostResume();

	/**
	 * Activity的Pause事件
	 */
	public void onHostPause();

	/**
	 * Activity的Destroy事件
	 */
	public void onHostDestroy();

	/**
	 * 返回键值事件的处理逻辑.
	 */
	public boolean onHostBackPressed();

	/**
	 * 获取回调数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
