/*
 * Shared error texts and endpoint URLs, each endpoint being a base URL followed by a cmd command
 * name. The base is the test host when GameSdk.defaultSDK().debug is true and the online host
 * otherwise.
 */
package com.garlevel.sdk.http;

import com.garlevel.sdk.GameSdk;

/**
 * The endpoint fields call GameSdk.defaultSDK() while this interface is initialized, so the debug
 * flag is read once and later changes to it do not switch hosts.
 */
public interface IHttpUrl {

	public static final String MSG = "msg";

	/**
	 * MainRequestNew reports this text for unreadable replies and for parse failures with memo 0.
	 */
	public static final String REQUEST_ERROR = "请求错误";

	public static final String PARSE_ERROR = "请求失败，请稍后再试...";

	// 测试环境
	public static final String URL_DEBUG = "http://test.example/WebServer/call.do?cmd=";
	// 线上环境
	public static final String URL_ONLINE = "http://api.example/call.do?cmd=";

	// 核查账号
	public static final String URL_CHECK_TOKEN = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.tokenCheck";

	// 登陆
	public static final String URL_LOGIN = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "mobileUser.login";

	// 充值列表
	public static final String URL_PAY_LIST = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.getChargeCatalogue";

	// 充值订单生成
	public static final String URL_PAY_ORDER = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.gameCharge";

	// 检查升级
	public static final String URL_APK = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE) + "game.url";

	// 兑换
	public static final String URL_EXCHANGE = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.exchange";

	// 游戏好友
	public static final String URL_FRIENDS = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.friends";

	// 上传token
	public static final String URL_UPLOAD_TOKEN = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "qiniu.getToken";

	// 分享广播
	public static final String URL_BROADCAST = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.broadcast";

	// 获取用户账户信息
	public static final String URL_USER_ACCOUNT = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.userAccount";

	// 获取下载地址
	public static final String URL_DOWNLOAD = (GameSdk.defaultSDK().debug ? URL_DEBUG : URL_ONLINE)
			+ "game.gameUrl";
}
