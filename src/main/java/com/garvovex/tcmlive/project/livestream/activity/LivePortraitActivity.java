/*
 * Launches the portrait live-push screen: start packs the display mode, push URL and video id into
 * an Intent under the keys that LiveStreamActivity.parseIntent reads back.
 */
package com.garvovex.tcmlive.project.livestream.activity;

import android.content.Context;
import android.content.Intent;

import com.garvovex.tcmlive.project.livestream.DisplayMode;

public class LivePortraitActivity extends LiveStreamActivity {
	public static void start(Context context, DisplayMode displayMode, String pushUrl, String videoId) {
		Intent intent = new Intent(context, LivePortraitActivity.class);
		intent.putExtra("displayMode", displayMode);
		intent.putExtra("pushUrl", pushUrl);
		intent.putExtra("videoId", videoId);
		context.startActivity(intent);
	}

}
