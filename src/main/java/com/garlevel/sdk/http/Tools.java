/*
 * Reads a whole InputStream into memory and returns it as UTF-8 text.
 */
package com.garlevel.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

	/**
	 * Reads the whole reply as UTF-8 text.
	 */
	public static String seekSep(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			// Only len bytes are copied, so a short final read adds no stale bytes.
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
