/*
 * Sends a JSON request over HttpURLConnection and reports the outcome to an IHttpListener. A 200
 * response's body stream goes to decode, while network loss, timeouts and other failures go to
 * handleError with one of the fixed messages. send builds each connection through getHttpConnect,
 * which stores it in httpConn, so close and getConn act on the latest one. Streams and the
 * connection are released in send's finally block before any error flag is reported.
 */
package com.garlevel.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpConnect {
	private String url;

	private String requestmethod;

	private byte[] postData;

	/**
	 * Holds the status last read by send and keeps its old value when a request fails before a
	 * response arrives.
	 */
	private int responsecode;

	private HttpURLConnection httpConn;

	public final String REQUEST_TIME_OUT = "网络好像有点问题，请求超时";

	public final String REQUEST_NET_ERROR = "当前网络不可用";

	public final String REQUEST_ERROR = "请求失败，请稍后再试...";

	public final int HTTP_GET_MODE = 0;

	public final int HTTP_POST_MODE = 1;

	private int http_mode = HTTP_POST_MODE;

	private IHttpListener processor;

	private Context context;

	/**
	 * Used for both connect and read, so each phase gets 20 s before a SocketTimeoutException.
	 */
	private static final int CONNECTION_TIMEOUT = 20 * 1000;

	public HttpConnect(String url, IHttpListener processor, Context context) {
		this.url = url;
		this.processor = processor;
		this.context = context;
	}

	private HttpURLConnection getHttpConnect() throws Throwable {
		URL urls = new URL(url);
		httpConn = (HttpURLConnection) urls.openConnection();
		httpConn.setDoInput(true);
		httpConn.setDoOutput(true);
		httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
		httpConn.setReadTimeout(CONNECTION_TIMEOUT);
		// Every request carries these fixed client headers plus the device identifier from
		// getImei.
		httpConn.setRequestProperty("osType", "0");
		httpConn.setRequestProperty("versionCode", "44");
		httpConn.setRequestProperty("imei", getImei(context));
		httpConn.setRequestProperty("version", "2.0");
		if (http_mode == HTTP_GET_MODE) {
			this.requestmethod = "GET";
			httpConn.setUseCaches(true);
		}
		else {
			this.requestmethod = "POST";
			httpConn.setUseCaches(false);
		}
		httpConn.setRequestMethod(this.requestmethod);
		httpConn.setInstanceFollowRedirects(true);
		httpConn.setRequestProperty("Connection", "Keep-Alive");
		httpConn.setRequestProperty("Charset", "UTF-8");
		httpConn.setRequestProperty("Content-Type", "application/json");
		return httpConn;
	}

	public void close() {
		if (httpConn != null) {
			httpConn.disconnect();
		}
	}

	public HttpURLConnection getConn() {
		return httpConn;
	}

	public String getImei(Context mContext) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// When getDeviceId gives null, ANDROID_ID is tried next and "" is the last resort, so the
		// header value is never null.
		String imei = mTelephonyMgr.getDeviceId();
		if (imei == null) {
			imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

	public byte[] getPostData() {
		return postData;
	}

	public int getResponsecode() {
		return responsecode;
	}

	public boolean isNetworkConnected() {
		boolean netState = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				netState = true;
			}
		}
		return netState;
	}

	public void send(byte[] postData) throws Throwable {
		// Checked before any connection is opened: with no available active network the listener
		// gets the network-unavailable message and nothing is sent.
		if (!isNetworkConnected()) {
			processor.handleError(REQUEST_NET_ERROR);
			return;
		}
		this.postData = postData;
		InputStream in = null;
		OutputStream outputStream = null;
		boolean failed = false;
		boolean timeout = false;
		boolean retry = true;
		try {
			// WAP 网关返回的页面需重新请求
			while (retry) {
				httpConn = this.getHttpConnect();
				byte[] bodyData = getPostData();
				if (http_mode == HTTP_POST_MODE && bodyData != null) {
					httpConn.setRequestProperty("Content-Length", String.valueOf(bodyData.length));
					outputStream = httpConn.getOutputStream();
					outputStream.write(bodyData);
					outputStream.flush();
				}
				// Reading a header sends the request and waits for the reply headers; a
				// text/vnd.wap.wml reply makes the loop open a new connection and post the same
				// body again until another content type comes back.
				String contentType = httpConn.getHeaderField("Content-Type");
				if (contentType != null && contentType.startsWith("text/vnd.wap.wml"))
					retry = true;
				else
					retry = false;
			}
			// Only 200 reaches decode; 504 and 408 both give the timeout message, and any other
			// code sets failed so the generic error is reported after cleanup.
			responsecode = httpConn.getResponseCode();
			switch (responsecode) {
			case HttpURLConnection.HTTP_OK:
				in = httpConn.getInputStream();
				processor.decode(in);
				break;
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:// 超时
				processor.handleError(REQUEST_TIME_OUT);
				break;
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:// 超时
				processor.handleError(REQUEST_TIME_OUT);
				break;
			default:
				failed = true;
				break;
			}
		}
		catch (SocketTimeoutException socketTimeoutException) {
			// Catches only set flags so the listener hears of errors after cleanup; an IOException
			// thrown by processor.decode also lands in the IOException branch as failed.
			timeout = true;
		}
		catch (IllegalArgumentException illegalArgumentException) {
			failed = true;
		}
		catch (ClassCastException classCastException) {
			failed = true;
		}
		catch (IOException ioException) {
			failed = true;
		}
		catch (Exception exception) {
			failed = true;
		}
		catch (Throwable throwable) {
			failed = true;
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException ioException) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				}
				catch (IOException ioException) {
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		// At most one of the two flags is set in a call, because timeout comes only from the
		// socket-timeout catch.
		if (timeout) {
			processor.handleError(REQUEST_TIME_OUT);
		}
		if (failed) {
			processor.handleError(REQUEST_ERROR);
		}
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

}
