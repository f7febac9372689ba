package com.evrera.pay.view;

import android.view.View;

import com.evrera.pay.sdk.UmfPayActivity;

/**
 * 页面接口
 *
 */
public interface IPage extends ActivityEvent {

	/**
	 * 创建页面的内容View
	 */
	public View createContentView();

	/**
	 * 创建完View的继续处理
	 */
	public void onHostContentView();

	/**
	 * 得到所属的Activity的实例
	 */
	public UmfPayActivity getActivity();

}
