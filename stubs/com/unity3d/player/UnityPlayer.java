// Stand-in for the Unity engine's player, which is served nowhere. It runs no scene: each call
// is only logged through android.util.Log, one line a call: UnitySendMessage under the tag
// "UnitySendMessage" as "object.method(argument)", the player's own calls under "UnityPlayer".
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnityPlayer";
	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		Log.i(TAG, "UnityPlayer()");
	}

	/** The player settings; with no engine here it holds none. */
	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
		Log.i(TAG, "pause()");
	}

	public void resume() {
		Log.i(TAG, "resume()");
	}

	public void quit() {
		Log.i(TAG, "quit()");
	}

	public static void UnitySendMessage(String object, String method, String argument) {
		Log.i("UnitySendMessage", object + "." + method + "(" + argument + ")");
	}
}
