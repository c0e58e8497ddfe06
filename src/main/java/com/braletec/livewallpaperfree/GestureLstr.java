package com.braletec.livewallpaperfree;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * Emulates the launcher scroll while swipeEmul is on: a horizontal swipe moves the camera offset
 * (0 to 1, starting at 0.5) by the swiped distance over the screen width, and sends it as
 * SetCamOffset. A finger moving left moves the offset towards 1, as a launcher does.
 */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {
	private boolean enabled = false;
	private float offset = 0.5f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!enabled || Math.abs(distanceX) <= Math.abs(distanceY))
			return false;
		offset += distanceX / Resources.getSystem().getDisplayMetrics().widthPixels;
		offset = Math.max(0f, Math.min(1f, offset));
		UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(offset));
		return true;
	}
}
