/*
 * Stand-in for Flurry's analytics SDK, whose served releases lack onStartSession(Context, String).
 * The analytics service is not here: a session is only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(final Context context, final String apiKey) {
		Log.d("FlurryAgent", "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(final Context context) {
		Log.d("FlurryAgent", "session ended: " + context.getClass().getSimpleName());
	}
}
