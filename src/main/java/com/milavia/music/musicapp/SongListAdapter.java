/*
 * Adapts a shared list of SongInfo entries to song list rows. Each row shows the title and artist,
 * rendered from HTML, and the album as plain text. The play and download buttons are tagged with
 * the row position, and the play controls are shown only for songs whose download flag is not "N".
 */
package com.milavia.music.musicapp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	/**
	 * Replaced by the constructor's list, which is kept by reference, so updates to it appear
	 * after notifyDataSetChanged.
	 */
	ArrayList songs = new ArrayList();
	private int layoutResId;
	TextView songNameView;
	TextView artistView;
	TextView albumView;
	LinearLayout playLayout;
	String downloadFlag;
	Button playButton;
	Button downloadButton;

	public SongListAdapter(Context context, int layoutResourceId, ArrayList list) {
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
		// The id is the position, so it is not stable when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate the layout for each list row
		convertView = inflater.inflate(layoutResId, parent, false);

		songNameView = (TextView) convertView.findViewById(R.id.txt_song_name);
		artistView = (TextView) convertView.findViewById(R.id.txt_song_artist);
		albumView = (TextView) convertView.findViewById(R.id.txt_song_album);
		playLayout = (LinearLayout) convertView.findViewById(R.id.lay_downplay);
		playButton = (Button) convertView.findViewById(R.id.button_play);
		downloadButton = (Button) convertView.findViewById(R.id.button_down);

		try {

			downloadFlag = ((SongInfo) songs.get(position)).getDownloadFlag();

			songNameView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getTitle()));
			artistView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getArtist()));
			albumView.setText(((SongInfo) songs.get(position)).getAlbum());

			// Storing the position as the tag lets a shared click handler know which entry's
			// button was tapped.
			playButton.setTag(position);
			downloadButton.setTag(position);

			if (downloadFlag.equals("N")) {
				// INVISIBLE keeps the controls' space, so rows line up whether or not the song can
				// be played.
				playLayout.setVisibility(View.INVISIBLE);
			} else {
				playLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {

		}

		return convertView;
	}
}
