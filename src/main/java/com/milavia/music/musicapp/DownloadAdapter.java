/*
 * Shows the download queue as list rows. getView builds each row from the SongInfo at that
 * position and fills in its title, artist, status, size label and progress bar. It tags the row's
 * cancel and close buttons with the position, so a click handler can tell which queue entry was
 * meant. The entry's status string decides which of the two buttons shows.
 */
package com.milavia.music.musicapp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for download queue rows. Active or waiting entries can be cancelled, finished ones
 * closed.
 */
public class DownloadAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	/**
	 * The constructor replaces this with the caller's list itself rather than a copy, so the rows
	 * follow that list's entries.
	 */
	ArrayList songs = new ArrayList();
	private int layoutResId;
	/**
	 * These view fields hold only the row built last, because each getView call overwrites them.
	 */
	TextView songNameView;
	TextView artistView;
	TextView statusView;
	TextView sizeView;
	ProgressBar progressBar;
	String status;
	Button cancelButton;
	Button closeButton;

	public DownloadAdapter(Context context, int layoutResourceId, ArrayList list) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResourceId;
		songs = list;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and never reuses convertView. If filling the row throws
	 * partway, the row is still returned with whatever had been set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate the layout for each list row
		convertView = inflater.inflate(layoutResId, parent, false);

		songNameView = (TextView) convertView.findViewById(R.id.txt_download_name);
		artistView = (TextView) convertView.findViewById(R.id.txt_download_artist);
		statusView = (TextView) convertView.findViewById(R.id.txt_download_status);
		sizeView = (TextView) convertView.findViewById(R.id.txt_download_size);
		progressBar = (ProgressBar) convertView.findViewById(R.id.prg_download);
		cancelButton = (Button) convertView.findViewById(R.id.button_cancel);
		closeButton = (Button) convertView.findViewById(R.id.button_close);

		try {
			status = ((SongInfo) songs.get(position)).getStatus();

			songNameView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getTitle()));
			artistView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getArtist()));
			statusView.setText(status);
			sizeView.setText(((SongInfo) songs.get(position)).getFileSize());
			progressBar.setProgress(((SongInfo) songs.get(position)).getProgress());

			// The tag is the row's position, which the button's click handler reads back to find
			// the queue entry.
			cancelButton.setTag(position);
			closeButton.setTag(position);

			// Only these three statuses count as still running and show cancel. Any other status,
			// for example an empty one, hides cancel and shows close.
			if (status.equals("Waiting") || status.equals("Connecting") || status.equals("Downloading")) {
				cancelButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {

		}

		return convertView;
	}
}
