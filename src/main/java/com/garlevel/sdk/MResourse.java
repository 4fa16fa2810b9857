package com.garlevel.sdk;

import android.content.Context;

public class MResourse {

	/**
	 * @param type resource type, such as "style" or "layout"
	 * @return the id of that resource in the app's package, 0 when there is none
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
