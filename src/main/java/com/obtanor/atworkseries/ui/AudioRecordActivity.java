/*
 * Records microphone audio as a series of 3GP/AMR segment files in a temporary directory, one new
 * file each time recording starts. startRecording and stopRecording pair a MediaRecorder with the
 * timer. startTimer and stopTimer keep the recording state in timerButton's tag, switch the border
 * colour and enable or disable the reset and save buttons. stopTimer also adds each segment's
 * elapsed time to a running total. onPause ends a segment that is in progress, and onResume starts
 * a fresh one. mergeRecordings joins every segment's sound and video tracks with mp4parser into
 * one output file, and startMergeTask runs that through RecordingTask.
 */
package com.obtanor.atworkseries.ui;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity that records audio in segments and merges them into one file.
 */
public class AudioRecordActivity extends BaseActivity {

	/**
	 * Non-null only between startRecording and stopRecording; onPause checks this to decide
	 * whether a segment was in progress.
	 */
	private MediaRecorder recorder = null;
	/**
	 * Released and set to null in onPause.
	 */
	private MediaPlayer player = null;

	Button timerButton;
	/**
	 * Absolute segment paths in the order they were recorded; the merged output follows this
	 * order.
	 */
	private ArrayList<String> recordedFiles = new ArrayList<String>();

	/**
	 * SystemClock.uptimeMillis() at the moment the current segment's timer started.
	 */
	long startTime = 0;
	Handler handler = new Handler();

	/**
	 * Time of the segment in progress; stopTimer adds it to totalElapsed.
	 */
	long segmentElapsed = 0;
	/**
	 * Sum of the finished segments' times.
	 */
	long totalElapsed = 0;
	/**
	 * mergeRecordings returns null while this is 0.
	 */
	long savedDuration = 0;

	/**
	 * Posted by startTimer and removed by stopTimer.
	 */
	private Runnable timerTask = new TimerTickRunnable(this);

	private Button resetButton;

	private View borderView;

	private View saveView;

	private int activeColor;

	private int idleColor;

	private File audioDir;

	/**
	 * Set when onPause interrupts a recording, so onResume knows to start a new segment.
	 */
	private boolean recordingAtPause = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_audio);
		findViewById(R.id.btn_cancel).setOnClickListener(
				new StopRecordingClickListener(this));
		// saveView is assigned here, before setupViews, because setupViews disables it.
		saveView = findViewById(R.id.btn_save);
		saveView.setOnClickListener(new ResumeRecordingClickListener(this));

		setupViews();
		prepareStorage();
	}

	private void prepareStorage() {
		// When storage is not mounted, audioDir is left null and recordedFiles stays empty.
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			File tempDir = AppUtils.getTempDir(this);
			// Segments go in files/audio/t under the app's temp dir, and the folder is emptied so
			// old segments are not merged.
			audioDir = new File(tempDir, "files/audio/t");
			audioDir.mkdirs();
			// Clear out the dir:
			File[] children = audioDir.listFiles();
			if (children != null) {
				for (File child : children) {
					child.delete();
				}
			}
			recordedFiles = new ArrayList<String>();
		}
	}

	private void setupViews() {
		activeColor = getResources().getColor(R.color.android_ltred);
		idleColor = getResources().getColor(android.R.color.transparent);
		borderView = findViewById(R.id.block_border);
		borderView.setBackgroundColor(idleColor);

		timerButton = (Button) findViewById(R.id.timerValue);
		timerButton.setText("00:00");
		// FALSE marks "not recording"; isRecording casts this tag back to Boolean.
		timerButton.setTag(Boolean.FALSE);
		resetButton = (Button) findViewById(R.id.btn_reset);

		// Both buttons stay disabled until the first stopTimer enables them.
		saveView.setEnabled(false);
		resetButton.setEnabled(false);

		resetButton.setOnClickListener(new SaveRecordingClickListener(this));
		timerButton.setOnClickListener(new PlayPauseClickListener(this));
	}

	final void startRecording() {
		startTimer();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// newSegmentPath also appends the path to recordedFiles, so two start/stop cycles leave
		// two entries.
		recorder.setOutputFile(newSegmentPath());
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// A failed prepare is only printed, and start() is still called.
		try {
			recorder.prepare();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		recorder.start();
	}

	final void stopRecording() {
		stopTimer();
		if (null != recorder) {
			// The recorder is stopped before it is released so the segment file is finalized.
			recorder.stop();
			recorder.release();
		}
		recorder = null;
	}

	private String newSegmentPath() {
		// The file name is the current time in milliseconds plus ".3gp".
		String path = audioDir + File.separator + new Date().getTime() + ".3gp";
		recordedFiles.add(path);
		return path;
	}

	/**
	 * Stops any segment in progress, deletes its files and zeroes all counters. setupViews then
	 * restores the "00:00" label, the idle colour and the disabled buttons.
	 */
	protected void resetRecording() {
		stopRecording();
		deleteRecordedFiles();
		recordedFiles.clear();
		segmentElapsed = 0;
		totalElapsed = 0;
		savedDuration = 0;
		setupViews();

	}

	protected void deleteRecordedFiles() {
		// Failures are ignored, and the list is left as is; resetRecording clears it afterwards.
		for (String segement : recordedFiles) {
			try {
				new File(segement).delete();
			} catch (Exception ex) {
				// ignore
			}
		}
	}

	protected void startMergeTask() {
		RecordingTask recordingTask = new RecordingTask(this);
		recordingTask.execute();
	}

	protected boolean isRecording() {
		return (Boolean)timerButton.getTag();
	}

	protected String mergeRecordings() throws IOException {
		// Returns null when nothing was recorded or savedDuration is still 0.
		if (recordedFiles.isEmpty() || (savedDuration == 0)) {
			return null;
		}

		// Output path:
		String filePath = new File(audioDir.getParent(), "output.3gp").getPath();
		
		ArrayList<com.googlecode.mp4parser.authoring.Movie> segments = new ArrayList<com.googlecode.mp4parser.authoring.Movie>();
		for (String segmentFileName : recordedFiles) {
			segments.add(com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(segmentFileName));
		}

		List<com.googlecode.mp4parser.authoring.Track> videoTracks = new LinkedList<com.googlecode.mp4parser.authoring.Track>();
		List<com.googlecode.mp4parser.authoring.Track> audioTracks = new LinkedList<com.googlecode.mp4parser.authoring.Track>();

		for (com.googlecode.mp4parser.authoring.Movie segment : segments) {
			for (com.googlecode.mp4parser.authoring.Track t : segment.getTracks()) {
				// "soun" and "vide" are the MP4 handler types for sound and video tracks.
				if (t.getHandler().equals("soun")) {
					audioTracks.add(t);
				}
				if (t.getHandler().equals("vide")) {
					videoTracks.add(t);
				}
			}
		}

		com.googlecode.mp4parser.authoring.Movie outMovie = new com.googlecode.mp4parser.authoring.Movie();

		if (audioTracks.size() > 0) {
			// AppendTrack plays the tracks back to back in list order, so the audio follows the
			// order of recordedFiles.
			outMovie.addTrack(new com.googlecode.mp4parser.authoring.tracks.AppendTrack(
					(com.googlecode.mp4parser.authoring.Track[]) audioTracks.toArray(new com.googlecode.mp4parser.authoring.Track[audioTracks
							.size()])));
		}
		if (videoTracks.size() > 0) {
			outMovie.addTrack(new com.googlecode.mp4parser.authoring.tracks.AppendTrack(
					(com.googlecode.mp4parser.authoring.Track[]) videoTracks.toArray(new com.googlecode.mp4parser.authoring.Track[videoTracks
							.size()])));
		}

		// Write merged file:
		RandomAccessFile ra = new RandomAccessFile(String.format(filePath), "rw");
		FileChannel fc = ra.getChannel();

		// Builds the MP4 box structure for the combined movie and writes it through the file
		// channel.
		new com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder().build(outMovie).writeContainer(fc);

		fc.close();
		ra.close();
		return filePath;
	}

	protected void stopTimer() {
		// Example: segments of 4000 ms and 2500 ms give a totalElapsed of 6500 ms.
		totalElapsed = totalElapsed + segmentElapsed;
		handler.removeCallbacks(timerTask);
		timerButton.setTag(Boolean.FALSE);
		borderView.setBackgroundColor(idleColor);
		resetButton.setEnabled(true);
		saveView.setEnabled(true);
	}

	protected void startTimer() {
		startTime = SystemClock.uptimeMillis();
		// A delay of 0 runs the first tick as soon as the handler's queue reaches it.
		handler.postDelayed(timerTask, 0);
		timerButton.setTag(Boolean.TRUE);
		borderView.setBackgroundColor(activeColor);
		resetButton.setEnabled(false);
		saveView.setEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();

		// A segment being recorded is stopped and finished; onResume starts the next one.
		if (null != recorder) {
			// Stopping here finalizes the current segment file, and onResume records the next one
			// into a new file.
			stopRecording();
			recordingAtPause = true;
		}

		if (null != player) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (recordingAtPause) {
			recordingAtPause = false;
			// Each pause and resume during recording therefore adds one more segment to the list.
			startRecording();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only the segment files are deleted; a merged output.3gp is left in place.
		deleteRecordedFiles();
	}

}
