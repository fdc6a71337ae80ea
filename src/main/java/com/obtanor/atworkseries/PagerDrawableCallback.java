package com.obtanor.atworkseries;

import android.graphics.drawable.Drawable;

/**
 * Shows an invalidated drawable as the action-bar background and schedules its frames on the
 * activity's handler.
 */
class PagerDrawableCallback implements Drawable.Callback {
	final BaseTabPagerActivity activity;

	PagerDrawableCallback(BaseTabPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		activity.getActionBar().setBackgroundDrawable(who);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		activity.handler.postAtTime(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		activity.handler.removeCallbacks(what);
	}
}
