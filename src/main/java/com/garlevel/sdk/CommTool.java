package com.garlevel.sdk;

import android.content.Context;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CommTool {

	/**
	 * Missing JSON keys come back as the text "null", which counts as not valid.
	 */
	public static boolean stringValid(String str) {
		return str != null && str.trim().length() > 0 && !str.trim().equals("null");
	}

	public static void showCommToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @param maxLength the longest text returned; -1 for the whole stack
	 */
	public static String getErrorStack(Exception e, int maxLength) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		String stack = writer.toString();
		if (maxLength >= 0 && stack.length() > maxLength) {
			stack = stack.substring(0, maxLength);
		}
		return stack;
	}
}
