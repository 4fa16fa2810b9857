package com.garlevel.sdk.http;

public interface RequestTypeCode {
	public static final int ERROR = 100000; // 错误标识

	/** 登陸请求类型start */
	public static final int GAME_AUTH = 100001; // 核查用戶

	public static final int GAME_LOGIN = 100002; // 游戏登陆

	public static final int GAME_VERTIFY_IMAGE = 100003; // 验证码

	/** 登陸请求类型end */

	/** 支付请求类型start */
	public static final int PAY_LIST_COMM = 100100; // 普通移动支付

	public static final int PAY_LIST_CARD = 100101; // 一卡充值卡面额

	public static final int PAY_ORDER_CARD = 100102; // 一卡充值

	public static final int PAY_ORDER_UNION = 100103; // 银联充值

	public static final int PAY_ORDER_ALI = 100104; // 支付宝充值

	public static final int PAY_CARD_FINAL = 100105; // 一卡充值终结

	public static final int PAY_EXCHANGE = 100106; // 任务兑换
	/** 支付请求类型end */

	/** 游戏好友请求类型start */
	public static final int GAME_FRIENDS = 100107; // 获取当前用户游戏好友
	/** 游戏好友请求类型end */

	/** 游戏分享类型start */
	public static final int UPLOAD_TOKEN = 100108; // 获取上传token

	public static final int SHARE_BROADCAST = 100109; // 分享广播回调
	/** 游戏分享类型end */

	public static final int USER_ACCOUNT = 100110; // 用户账户信息

	public static final int DOWNLOAD_CODE = 100111;// 下载码

	public static final int APK_URL = 1000004; // 安装包地址

}
