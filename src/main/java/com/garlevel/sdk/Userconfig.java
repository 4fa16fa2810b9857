/*
 * Shared constants: the callback states passed to GameCallbackListener (0 success, -1 error, 1
 * quick game), the orientation values, and the request codes GameSdk passes to
 * startActivityForResult.
 */
package com.garlevel.sdk;

public interface Userconfig {
	public final static String VERSION="2.0";
	public final static int STATE_SUCCESS=0;
	public final static int STATE_ERROR=-1;
	public final static int STATE_QUICK_GAME=1;
	
	/** 用户登录成功后信息存储在本地的  文件名 */
	public final static String SHAREPREFENCE_NAME="user";

	/*** 竖屏 */
	public final static int PORTRAIT=0;
	/*** 横屏*/
	public final static int LANDSCAPE =1;
	
	/** 检测新包  Activity 标志 handler */
	public final static int REQUESE_CODE_CHECK=300001;

	public final static int REQUESE_CODE_SHARE=300002;

}
