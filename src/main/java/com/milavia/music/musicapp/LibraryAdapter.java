/*
 * Shows the library songs as list rows. getView builds each row from the SongInfo at that
 * position. It loads the song's cover file from musicDir with Picasso when that file exists, and
 * shows the default cover otherwise. It tags the row's play, add and delete buttons with the
 * position, so click handlers can find the song.
 */
package com.milavia.music.musicapp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for library rows: the song's stored cover, or the default one, and its play, add to
 * playlist and delete buttons.
 */
public class LibraryAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	/**
	 * The constructor replaces this with the caller's list itself rather than a copy, so the rows
	 * follow that list's entries.
	 */
	ArrayList songs = new ArrayList();
	private int layoutResId;
	/**
	 * This is the folder where each song's cover file is looked up, on every getView call.
	 */
	String musicDir;
	/**
	 * These view fields hold only the row built last, because each getView call overwrites them.
	 */
	TextView songNameView;
	TextView artistView;
	ImageView albumView;
	Button playButton;
	Button addButton;
	Button deleteButton;

	public LibraryAdapter(Context context, int layoutResourceId, ArrayList list, String musicDir) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResourceId;
		this.musicDir = musicDir;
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

		songNameView = (TextView) convertView.findViewById(R.id.txt_library_name);
		artistView = (TextView) convertView.findViewById(R.id.txt_library_artist);
		albumView = (ImageView) convertView.findViewById(R.id.img_library_album);
		playButton = (Button) convertView.findViewById(R.id.button_library_play);
		addButton = (Button) convertView.findViewById(R.id.button_library_add);
		deleteButton = (Button) convertView.findViewById(R.id.button_library_delete);

		try {
			songNameView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getTitle()));
			artistView.setText(Html.fromHtml(((SongInfo) songs.get(position)).getArtist()));

			// The cover is stored under the song id, e.g. musicDir + "/42.album".
			File cover = new File(musicDir + "/" + ((SongInfo) songs.get(position)).getId() + ".album");
			// The check runs each time a row is built, so a cover saved later shows the next time
			// that row is built.
			if (cover.exists()) {
				Picasso.with(context).load(cover).into(albumView);
			} else {
				albumView.setImageResource(R.drawable.no_album_big);
			}

			// All three buttons carry the same position tag, which their click handlers read back
			// to find the song.
			playButton.setTag(position);
			addButton.setTag(position);
			deleteButton.setTag(position);
		} catch (Exception ex) {

		}

		return convertView;
	}
}
