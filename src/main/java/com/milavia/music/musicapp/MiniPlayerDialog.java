/*
 * Shows a dimmed, translucent mini player dialog that plays a list of SongInfo entries with its
 * own MediaPlayer, from either a stream URL or a local path. onCreate runs when the dialog is
 * first shown and builds the views and the player, so play must come after it. play starts or
 * resumes the current song and posts ProgressUpdater, which moves the time label and seek bar
 * while paused and stopped are both false. Buttons seek 5 seconds, play, pause or close, and a
 * finished local file plays the next song, wrapping to the first.
 */
package com.milavia.music.musicapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MiniPlayerDialog extends Dialog implements MediaPlayer.OnCompletionListener,
	View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public MediaPlayer mediaPlayer;
	private ImageButton playButton,pauseButton, closeButton, forwardButton, rewindButton;
	public TextView songNameView, startTimeView, endTimeView;
	SeekBar seekBar;
	/**
	 * Last known position in ms, written by play, the seek buttons and ProgressUpdater. The seek
	 * buttons start from it, so it can lag the player by up to a second.
	 */
	double currentPosition = 0.0;
	private double duration = 0.0;
	Handler handler = new Handler();
	private int forwardStep = 5000;
	private int rewindStep = 5000;
	ArrayList songs = new ArrayList();
	/**
	 * paused makes play resume rather than reload. stopped, together with paused, tells
	 * ProgressUpdater whether to keep reposting.
	 */
	public boolean paused = false;
	public boolean stopped = true;
	String songUrl = "";
	String songTitle = "";
	/**
	 * "stream" loads songUrl as a Uri through the context, and any other value loads it as a path.
	 * Only "file" moves to the next song on completion.
	 */
	String sourceType;
	int songIndex;
	Context context;
    Activity activity;


    /**
     * url and title only seed the display: play replaces them with the entry at songIdx through
     * loadCurrentSong. The list is kept by reference.
     */
    public MiniPlayerDialog(Context context, String url, String title, String sType,
		ArrayList playSongs, int songIdx, Activity activity) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context=context;

		songUrl = url;
		songTitle = title;
		sourceType = sType;
		songs = playSongs;
		songIndex = songIdx;
        this.activity = activity;
    }

	public void loadCurrentSong() {
		songUrl = ((SongInfo) songs.get(songIndex)).getUrl();
		songTitle = ((SongInfo) songs.get(songIndex)).getTitle();
		songNameView.setText(Html.fromHtml(songTitle));
	}

	/**
	 * With an empty list nothing happens. A failure in reset, loading, prepare or start is caught
	 * and shown as a toast, and the flags stay unchanged.
	 */
	public void play() {
		int songCount = songs.size();

		try {
			if(songCount > 0) {
				loadCurrentSong();

				if (this.paused) {
					this.mediaPlayer.start();
				} else {
					// reset returns the player to idle, so a new data source can be set after a
					// stop or a previous song.
					this.mediaPlayer.reset();

					if (this.sourceType.equals("stream")) {
						Uri uri = Uri.parse(this.songUrl);
						this.mediaPlayer.setDataSource(this.context, uri);
					} else {
						this.mediaPlayer.setDataSource(this.songUrl);
					}

					// prepare blocks the calling thread until the source is ready, and for a
					// stream that includes network time.
					this.mediaPlayer.prepare();
					this.mediaPlayer.start();
				}

				this.paused = false;
				this.stopped = false;

				this.duration = this.mediaPlayer.getDuration(); // song length in milliseconds

				this.currentPosition = this.mediaPlayer.getCurrentPosition();
				this.seekBar.setMax((int) this.duration);

				// Example: 245,000 ms gives 4 minutes and 5 seconds, shown as "04:05 ". Minutes
				// are taken modulo 60, so hours are not shown.
				long minutestotal = (long) ((this.duration / (1000 * 60)) % 60);
				long secondstotal = (long) ((this.duration / 1000) % 60);
				this.endTimeView.setText(String.format("%02d:%02d ", minutestotal, secondstotal));

				long minutes = (long) ((this.currentPosition / (1000 * 60)) % 60);
				long seconds = (long) ((this.currentPosition / 1000) % 60);
				this.startTimeView.setText(String.format("%02d:%02d ", minutes, seconds));
				this.seekBar.setProgress((int) this.currentPosition);
				// The first update comes after 100 ms, and ProgressUpdater then reposts itself
				// every second.
				this.handler.postDelayed(this.progressUpdater, 100);

				this.playButton.setVisibility(View.GONE);
				this.pauseButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception error) {
			Toast.makeText(this.context, "Can not play this song!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Setting stopped as well as paused makes ProgressUpdater stop after its next tick. paused
	 * makes the next play resume instead of reload.
	 */
	public void pause() {
		this.mediaPlayer.pause();
		this.playButton.setVisibility(View.VISIBLE);
		this.pauseButton.setVisibility(View.GONE);

		this.paused = true;
		this.stopped = true;
	}

	/**
	 * Moves to the next index, wrapping from the last to 0, and leaves the index unchanged when
	 * the list is empty. It does not load or play anything.
	 */
	public void advance() {
		if(songs.size() > 0) {
			if(this.songIndex == songs.size() - 1) {
				this.songIndex = 0;
			} else {
				this.songIndex++;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sm_rewindButton:
				// uses a 5 second rewind jump
				if ((int) this.currentPosition - this.rewindStep > 0) {
					this.currentPosition -= this.rewindStep;
					this.mediaPlayer.seekTo((int) this.currentPosition);
					this.seekBar.setProgress((int) this.currentPosition);

					long minutes = (long) ((currentPosition / (1000 * 60)) % 60);
					long seconds = (long) ((currentPosition / 1000) % 60);
					this.startTimeView.setText(String.format("%02d:%02d", minutes, seconds));
				}
				else {
					Toast.makeText(this.context, "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.sm_playButton:
				this.play();
				break;

			case R.id.sm_pauseButton:
				this.pause();
				break;

			case R.id.sm_forwardButton:
				// uses a 5 second progress jump
				if ((int) this.currentPosition + this.forwardStep <= this.duration) {
					this.currentPosition += this.forwardStep;
					this.mediaPlayer.seekTo((int) this.currentPosition);
					this.seekBar.setProgress((int) this.currentPosition);

					long minutes = (long) ((currentPosition / (1000 * 60)) % 60);
					long seconds = (long) ((currentPosition / 1000) % 60);
					this.startTimeView.setText(String.format("%02d:%02d", minutes, seconds));
				}
				else {
					Toast.makeText(this.context, "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.sm_closeButton:
				// Uses stop rather than pause and clears paused, so a later play goes through
				// reset and reload.
				this.mediaPlayer.stop();
				this.paused = false;
				this.stopped = true;

				dismiss();
				break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		this.mediaPlayer.stop();
		this.playButton.setVisibility(View.VISIBLE);
		this.pauseButton.setVisibility(View.GONE);
		this.stopped = true;

		// Only local files continue to the next song. A stream ends with the play button shown.
		if (this.sourceType.equals("file")) {
			this.advance();
			this.play();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;

		getWindow().setAttributes(params);
		setContentView(R.layout.simple_mediaplayer);

		this.songNameView = (TextView) findViewById(R.id.sm_songName);
		this.startTimeView = (TextView) findViewById(R.id.sm_startTimeField);
		this.endTimeView = (TextView) findViewById(R.id.sm_endTimeField);
		this.seekBar = (SeekBar) findViewById(R.id.sm_seekBar);
		this.playButton = (ImageButton) findViewById(R.id.sm_playButton);
		this.pauseButton = (ImageButton) findViewById(R.id.sm_pauseButton);
		this.closeButton = (ImageButton) findViewById(R.id.sm_closeButton);
		this.forwardButton = (ImageButton) findViewById(R.id.sm_forwardButton);
		this.rewindButton = (ImageButton) findViewById(R.id.sm_rewindButton);
		this.mediaPlayer = new MediaPlayer();
		this.playButton.setOnClickListener(this);
		this.pauseButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.forwardButton.setOnClickListener(this);
		this.rewindButton.setOnClickListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.songNameView.setText(this.songTitle);
	}

	//    handler to change seekBarTime
	private Runnable progressUpdater = new ProgressUpdater(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background and returns true, so the dialog stays
            // open instead of being dismissed.
            this.activity.moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking happens only when the thumb is released, because onProgressChanged ignores drag
		// events.
		int playPos = seekBar.getProgress();
		this.mediaPlayer.seekTo(playPos);
		this.seekBar.setProgress(playPos);
	}
}
