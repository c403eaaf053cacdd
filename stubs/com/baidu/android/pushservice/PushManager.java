// Stand-in for the push SDK's PushManager: there is no push service here, so starting work only
// logs the call.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push stand-in: startWork " + loginType + " " + apiKey);
	}
}
