/*
 * Adapts a shared list of SongInfo entries to playlist rows. Each row shows the title and artist,
 * rendered from HTML, and the album as plain text. The row highlights the playing song and shows
 * its play controls only for songs whose download flag is not "N".
 */
package com.milavia.music.musicapp;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	/**
	 * Replaced by the constructor's list, which is kept by reference, so changes to that list
	 * appear after notifyDataSetChanged.
	 */
	ArrayList songs = new ArrayList();
	private int layoutResId;
	TextView songNameView;
	TextView artistView;
	TextView albumView;
	LinearLayout playLayout;
	String downloadFlag;
	String playingFlag;
	Button removeButton;
	Button playButton;

	public PlaylistAdapter(Context context, int layoutResourceId, ArrayList list) {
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
		// The id is just the position, so it changes when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate the layout for each list row
		convertView = inflater.inflate(layoutResId, parent, false);

		songNameView = (TextView) convertView.findViewById(R.id.txt_play_song_name);
		artistView = (TextView) convertView.findViewById(R.id.txt_play_song_artist);
		albumView = (TextView) convertView.findViewById(R.id.txt_play_song_album);
		playLayout = (LinearLayout) convertView.findViewById(R.id.layout_play_button);
		removeButton = (Button) convertView.findViewById(R.id.button_playlist_remove);
		playButton = (Button) convertView.findViewById(R.id.button_playlist_play);

		try {
			downloadFlag = ((SongInfo) songs.get(position)).getDownloadFlag();
			playingFlag = ((SongInfo) songs.get(position)).getPlayingFlag();

			// A playing flag of "Y" turns the title yellow, and any other value turns it white.
			if (playingFlag.equals("Y")) {
				songNameView.setTextColor(Color.YELLOW);
			} else {
				songNameView.setTextColor(Color.WHITE);
			}

			songNameView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getTitle()));
			artistView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getArtist()));
			albumView.setText(((SongInfo) songs.get(position)).getAlbum());

			// Each button stores its row position as its tag, so a shared click handler can read
			// which entry was tapped.
			removeButton.setTag(position);
			playButton.setTag(position);

			if (downloadFlag.equals("N")) {
				// INVISIBLE rather than GONE keeps the controls' space, so every row keeps the
				// same layout.
				playLayout.setVisibility(View.INVISIBLE);
			} else {
				playLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {

		}

		return convertView;
	}
}
