/*
 * Receives request outcomes: despatch for results tagged by type, handleErrorInfo for error text.
 */
package com.garlevel.sdk.http;

public interface HttpMsg {
	/**
	 * 分发请求结果，type 标识请求类型
	 */
	public void despatch(Object result, Object pageIndex, Object totalPage, int type, int memo, int directionType);

	/**
	 * 错误信息回调
	 */
	public void handleErrorInfo(String desp, int memo, int type);

}
