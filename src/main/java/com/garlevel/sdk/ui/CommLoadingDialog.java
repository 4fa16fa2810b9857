/*
 * Keeps at most one non-cancellable progress dialog in a static field, replacing any earlier one
 * on each show.
 */
package com.garlevel.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a request runs.
 */
public class CommLoadingDialog {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String message) {
		// Closing first stops a second call from leaving the earlier dialog on screen.
		closeDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void closeDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
