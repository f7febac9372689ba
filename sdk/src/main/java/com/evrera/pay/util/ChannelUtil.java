/*
 * Turns a comma-separated list of product ids into the payment channels that can actually be
 * offered. The ids are first normalized, then each is mapped through DicConstants to a
 * ChannelModel. A channel is kept only when its library class loads and its app, if it has one, is
 * installed; every other id is logged and dropped.
 */
package com.evrera.pay.util;

import android.text.TextUtils;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.ChannelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 对支付渠道 增加一层过滤<br>
 * 如果客户后台配置的ProductId 在本SDK中无对应的渠道<br>
 * 则此渠道项不显示给用户
 * 
 */
public class ChannelUtil {

	private final static String logTag = ChannelUtil.class.getSimpleName();

	public static ArrayList<ChannelModel> getChannelsFromProductId(String productIds) {
		ArrayList<ChannelModel> allChannels = new ArrayList<ChannelModel>();
		if (TextUtils.isEmpty(productIds)) {
			return allChannels;
		}
		
		// The split does not trim, so a space after a comma stays part of the id and will not
		// match.
		List<String> productIdList = ChannelUtil.normalizeProductIds(productIds.split(","));
		for (String productId : productIdList) {
			ChannelModel channel = DicConstants.createChannelModelFromProductId(productId);
			if (channel != null) {
				if (isLibSupport(channel)) {
					// 验证lib 通过 则验证对应App是否安装
					if (isAppSupport(channel)) {
						allChannels.add(channel);
					} else {
						UmfLog.e(logTag, channel.getNickname() + " : 未添加对应jar包");
					}
				} else {
					UmfLog.e(logTag, channel.getNickname() + " : 未添加对应jar包");
				}
			} else {
				UmfLog.e(logTag, productId + " : SDK不支持此产品号");
			}
		}
		return allChannels;
	}
	
	/**
	 * The two H5 card ids collapse into one Upay id at the position of the first one; for example,
	 * "A,H5_CREDIT_PAY,B,H5_DEBIT_PAY" gives [A, Upay, B].
	 */
	private static List<String> normalizeProductIds(String[] source) {
		List<String> targets = new ArrayList<String>();
		boolean hasUpayAdded = false;
		for (String sourcePid : source) {
			if ("H5_CREDIT_PAY".equals(sourcePid) || "H5_DEBIT_PAY".equals(sourcePid)) {
				if (!hasUpayAdded) {
					hasUpayAdded = true;
					targets.add(DicConstants.ProductId_Upay);					
				}
			} else {
				targets.add(sourcePid);
			}
		}
		return targets;
	}

	public static boolean isLibSupport(ChannelModel channel) {
		// A channel with no library name needs no extra class and counts as supported.
		if (TextUtils.isEmpty(channel.getLibName())) {
			return true;
		} else if (PackageUtil.loadClass(channel.getLibName()) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAppSupport(ChannelModel channel) {
		if (TextUtils.isEmpty(channel.getAppPackageName())) {
			return true;
		} else {
			return PackageUtil.isPackageInstalled(channel.getAppPackageName());
		}
	}

}
