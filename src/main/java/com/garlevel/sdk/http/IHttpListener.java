package com.garlevel.sdk.http;

import java.io.IOException;
import java.io.InputStream;

public interface IHttpListener {
	/**
	 * 解析数据
	 * 
	 * @param input
	 * @throws IOException
	 */
	public void decode(InputStream input) throws IOException;

	/**
	 * 异常
	 * 
	 * @param description
	 * @throws IOException
	 */
	public void handleError(String description) throws IOException;
}
