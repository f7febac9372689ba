/*
 * Builds a channel from its name. DicConstants maps the name to a ChannelModel, and the model's
 * class name is instantiated by reflection. The activity is the only constructor argument, typed
 * as the activity's runtime class. An unknown name is logged and yields null.
 */
package com.evrera.pay.channel;

import com.evrera.pay.code.DicConstants;
import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.util.ReflectUtil;
import com.evrera.pay.util.UmfLog;

public class ChannelFactory {
	private static final String logTag = ChannelFactory.class.getSimpleName();
	private ChannelFactory(){}

	public static BaseChannel createChannel(UmfPayActivity activity,
			String channel) {
		ChannelModel channelModel = DicConstants.createChannelModelFromName(channel);
		if (channelModel != null) {
			String name = channelModel.getChannelClassName();
			return (BaseChannel)ReflectUtil.newInstance(name, new Object[]{activity}, activity.getClass());
		}
		UmfLog.e(logTag, "ChannelFactory 创建通道失败, 获取通道模型为空. channelName :" + channel);
		return null;
	}
}
