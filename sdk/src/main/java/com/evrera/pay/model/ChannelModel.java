/*
 * Describes one payment channel: its English name, the two-character code that prefixes result
 * codes, product id, display name, handler class, library name and channel app package, plus an
 * untyped public data slot.
 */
package com.evrera.pay.model;

public class ChannelModel {

	/**
	 * Copies the seven descriptor fields into a new instance but not data, so the copy starts with
	 * data null. sourceModel must not be null.
	 */
	public static ChannelModel createChannelModel(ChannelModel sourceModel) {
		return new ChannelModel(
				sourceModel.getName(),
				sourceModel.getCode(),
				sourceModel.getNickname(),
				sourceModel.getProductId(),
				sourceModel.getChannelClassName(),
				sourceModel.getLibName(),
				sourceModel.getAppPackageName()
		);
	}

	/**
	 * 渠道英文名：如："samsung","upay"等
	 */
	private String name;

	/**
	 * 渠道码：如："01","02"等, 结果码的前两位
	 */
	private String code;
	
	/**
	 * 渠道商productId
	 */
	private String productId;
	
	/**
	 * 渠道名称
	 */
	private String nickname;
	
	/**
	 * 渠道包名，渠道App用到的包名
	 */
	private String appPackageName;
	
	/**
	 * 支付渠道处理的类名
	 */
	private String channelClassName;
	
	/**
	 * 渠道Jar包的包名 
	 */
	private String libName;
	
	/**
	 * Public and set by neither the constructor nor createChannelModel, so it holds whatever a
	 * caller attaches later.
	 */
	public Object data;
	
	/**
	 * The parameter order differs from the field order: nickname comes third, before productId, so
	 * callers must follow this signature.
	 */
	public ChannelModel(String name, String code, String nickname,String productId,
						String channelClassName, String libName, String appPackageName) {
		super();
		this.name = name;
		this.nickname=nickname;
		this.code = code;
		this.productId = productId;
		this.libName = libName;
		this.appPackageName = appPackageName;
		this.channelClassName = channelClassName;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNickname() {
		return nickname;
	}

    public String getProductId() {
        return productId;
    }
	
	public String getCode() {
		return code;
	}
	
	public String getLibName() {
		return libName;
	}

	/**
	 * @return 渠道App包名
	 */
	public String getAppPackageName() {
		return appPackageName;
	}
	public String getChannelClassName() {
		return channelClassName;
	}

}
