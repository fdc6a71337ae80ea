/*
 * Each run adds the time since the current segment's start to the total from earlier segments. It
 * stores both on the activity, writes the result as mm:ss to the timer button, and then reposts
 * itself to the activity's handler with no delay.
 */
package com.obtanor.atworkseries.ui;

import android.os.SystemClock;

/**
 * Update the timer display as minutes and seconds
 *
 */
class TimerTickRunnable implements Runnable {
	final AudioRecordActivity activity;
		
	TimerTickRunnable(AudioRecordActivity ra) {
		activity = ra;
	}
		
	@Override
	public void run() {
		activity.segmentElapsed = SystemClock.uptimeMillis() - activity.startTime;
		activity.savedDuration = activity.totalElapsed + activity.segmentElapsed;
		// Whole seconds split into minutes and seconds; for example 125,400 ms gives 125 s, shown
		// as 02:05.
		int dur = (int) (activity.savedDuration / 1000);
    	int min = dur / 60;
    	int sec = dur % 60;
    	int hun = (int) (activity.savedDuration % 1000);
    	String t = String.format("%02d", min) + ":" + String.format("%02d", sec);
    	activity.timerButton.setText(t);
    	// Schedule the next update of the display
    	activity.handler.postDelayed(this, 0);
	}
}
