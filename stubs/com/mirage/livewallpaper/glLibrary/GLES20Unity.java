// Stand-in for the GL wallpaper library's renderer that draws the Unity player. It renders
// nothing; PauseMediaVolume is logged through android.util.Log (tag "UnityPlayer").
package com.mirage.livewallpaper.glLibrary;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GLES20Unity {
	protected final UnityPlayer player;
	protected final int glesVersion;

	public GLES20Unity(UnityPlayer player, int glesVersion) {
		this.player = player;
		this.glesVersion = glesVersion;
	}

	public void PauseMediaVolume(String volume) {
		Log.i(UnityPlayer.TAG, "PauseMediaVolume(" + volume + ")");
	}
}
