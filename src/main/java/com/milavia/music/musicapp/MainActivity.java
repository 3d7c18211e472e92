/*
 * Runs a music app with four panels (search, downloads, library and player), each backed by an
 * ArrayList that an adapter displays. Search results build up page by page in searchResults. A
 * row's download button copies a song into downloadQueue, and startNextDownload hands one
 * "Waiting" entry at a time to a DownloadTask. The download queue, the library and the playlist
 * are each written by Java serialization to a .dat file under musicDir and read back in onCreate,
 * which then resets interrupted downloads and restarts the queue. The player plays playlistSongs
 * through one MediaPlayer, and playlistIndex marks the current entry, wrapping at both ends.
 */
package com.milavia.music.musicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * The activity registers itself as the listener for dialog show, playback completion, button
 * clicks, list scrolling, seek bar drags and keyboard actions, so those callbacks all land in the
 * methods below.
 */
public class MainActivity extends Activity implements DialogInterface.OnShowListener, MediaPlayer.OnCompletionListener, View.OnClickListener, AbsListView.OnScrollListener, SeekBar.OnSeekBarChangeListener, TextView.OnEditorActionListener{
	
	/****UI***/
	ListView searchList;
	ListView downloadList;
	ListView libraryList;
	ListView playlistView;
	SongListAdapter searchAdapter;
	DownloadAdapter downloadAdapter;
	LibraryAdapter libraryAdapter;
	PlaylistAdapter playlistAdapter;
	TextView downloadEmptyView;
	TextView libraryEmptyView;
	/****Download & Lib***/
	DownloadTask downloadTask;
	/**
	 * Set in onCreate to folderName under external storage when it is mounted, otherwise under the
	 * app's files directory; the three .dat list files and every "<id>.album" image file are read
	 * and written here.
	 */
	String musicDir;
	FileStore fileStore;
	/****Stream Controls***/
	int screenWidth;
	int screenHeight;
	/**
	 * Registered for call-state changes in onCreate and unregistered in onDestroy.
	 */
	CallStateListener phoneListener;
	SeekBar seekBar;
	private ImageButton playButton;
	ImageButton pauseButton;
	/**
	 * Holds the time of onCreate in milliseconds; showInterstitialAd stores it under the
	 * "ad_show_day" preference, which onCreate reads into adIntervalDay with a default of 1000.
	 */
	long lastAdTime;
	long adIntervalDay;
	/****Player UI**/
	public TextView playerTitle;
	public TextView startTimeView;
	public TextView endTimeView;
	public MediaPlayer mediaPlayer;
	ImageView albumImage;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/****Network***/
	private NetworkChecker connectionChecker;
	/**
	 * Set true by onCreate and by fetchSearchResults; onScroll only asks for another page while it
	 * is false.
	 */
	boolean searchInProgress;
	/****Radio Group**/
	View searchPanel;
	View downloadsPanel;
	View libraryPanel;
	View playerPanel;
	RadioButton searchRadio;
	RadioButton downloadsRadio;
	RadioButton libraryRadio;
	RadioGroup radioGroup;
	EditText queryField;
	Button clearButton;
	Button searchButton;
	ProgressBar progressBar;
	DataHelper dataHelper;
	/**
	 * goOtherApps and rateOnStore open store links only while this equals "google".
	 */
	String storeName = "google";
	private Handler handler = new Handler();
	public MiniPlayerDialog streamDialog = null;
    SongLoadThread searchTask = null;
    public static int counter = 0;
    /**
     * While true, fetchSearchResults does nothing, so at most one SongLoadThread is started from
     * here at a time.
     */
    boolean isSearching = false;
    String query = "";
	/**
	 * One-based page of the current query; startSearch resets it to 1 and loadNextPage raises it,
	 * at most to 8.
	 */
	int page = 1;
	int pageSize = 10;
	int resultCount = 0;
	/**
	 * Every page of the current query, in order; searchAdapter displays this list, and the row
	 * tags read by onClickDownload and onClickPlay index into it.
	 */
	ArrayList searchResults = new ArrayList();
	ArrayList pendingResults = new ArrayList();
	/**
	 * Cleared before each fetch; showSearchResults appends its contents to searchResults.
	 */
	ArrayList pageResults = new ArrayList();
	/**
	 * Each entry's status string ("Waiting", "Connecting" or "Downloading" in this code) decides
	 * what startNextDownload, resetPendingDownloads and onClickCancel do with it; the list is
	 * saved as download.dat.
	 */
	ArrayList downloadQueue = new ArrayList();
	/**
	 * The adapters keep the list objects they were built with, so onCreate reads the saved lists
	 * into these and copies them over with addAll rather than replacing the displayed lists.
	 */
	ArrayList loadedDownloads = new ArrayList();
	ArrayList loadedSongs = new ArrayList();
	ArrayList librarySongs = new ArrayList();
	/**
	 * Saved as playlist.dat; prepareCurrentSong gives the entry at playlistIndex a last field of
	 * "Y" and every other entry "N".
	 */
	ArrayList playlistSongs = new ArrayList();
	ArrayList tempPlaylist = new ArrayList();
	/**
	 * Copy of the "fivestar_yn" preference taken in onCreate; while it is "N", the back key shows
	 * the rate dialog instead of leaving.
	 */
	String rateFlag = "N";
	String folderName = "/SuperMP3Songs";
	/**
	 * Set true when startNextDownload starts a task; while it is true, startNextDownload starts no
	 * other task.
	 */
	boolean isDownloading = false;
	
	/******Flag***/
	boolean loadingMore = false;
	/**
	 * One builder shared by confirmDelete and showRateDialog; each call sets title, message, icon
	 * and both buttons again before showing.
	 */
	AlertDialog.Builder dialogBuilder = null;
	
	/****Index Pointer*/
	int selectedIndex = 0;
	/****Handlers* */
	Handler changeHandler = new MessageHandler(this);
	
	RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedListener(this);
	
	/****Players* */
	public boolean isPaused = false; // Were we previously paused ?
	/**
	 * Playback position in milliseconds, set by playCurrentSong and moved by forward and rewind.
	 */
	double currentPosition = 0;
	private double duration = 0; // The media duration
	Handler progressHandler = new Handler();
	/**
	 * Jump sizes in milliseconds; the toasts in forward and rewind name 5 seconds in their own
	 * text.
	 */
	private int forwardMs = 5000;
	private int rewindMs = 5000;
	/**
	 * Set true by pause as well as by stop, so handleBack treats a paused player as stopped.
	 */
	public boolean isStopped = true; // Is the player stopped ?
	String currentUrl = "";
	String currentId = "";
	String currentTitle = "";
	/**
	 * Index into playlistSongs of the song prepareCurrentSong loads; the move and remove methods
	 * keep it in range.
	 */
	int playlistIndex=0;

    /**
     * Posted 500 ms after a dialog reports that it is shown.
     */
    private Runnable showRunnable = new ShowDialogRunnable(this);
	/**
	 * Posted 100 ms after playback starts; onDestroy removes any pending post.
	 */
	private Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * Exactly one of the four panels is visible after each of these four methods, since each hides
	 * the other three before showing its own.
	 */
	final void showSearchPanel()
	{
		downloadsPanel.setVisibility(View.GONE);
		libraryPanel.setVisibility(View.GONE);
		playerPanel.setVisibility(View.GONE);
		searchPanel.setVisibility(View.VISIBLE);
	}
	
	final void showDownloadsPanel()
	{
		searchPanel.setVisibility(View.GONE);
		libraryPanel.setVisibility(View.GONE);
		playerPanel.setVisibility(View.GONE);
		downloadsPanel.setVisibility(View.VISIBLE);
	}
	
	final void showLibraryPanel()
	{
		searchPanel.setVisibility(View.GONE);
		downloadsPanel.setVisibility(View.GONE);
		playerPanel.setVisibility(View.GONE);
		libraryPanel.setVisibility(View.VISIBLE);
	}
	
	final void showPlayerPanel()
	{
		searchPanel.setVisibility(View.GONE);
		downloadsPanel.setVisibility(View.GONE);
		libraryPanel.setVisibility(View.GONE);
		playerPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Works on the field selectedIndex set by onClickDelete: it deletes the audio file at the
	 * entry's url and its "<id>.album" image, removes the entry and rewrites songlist.dat. Any
	 * exception skips the remaining steps without a message.
	 */
	public void deleteSong()
	{ 
		try
		{
			// Delete the selected file
			String file = ((SongInfo)librarySongs.get(selectedIndex)).getUrl();
			String fileImage= musicDir + "/" + ((SongInfo)librarySongs.get(selectedIndex)).getId() + ".album";
			fileStore.deleteFile(file);
			fileStore.deleteFile(fileImage);
		
			// Remove from list
			librarySongs.remove(selectedIndex);
			libraryAdapter.notifyDataSetChanged();
		
			// Save library list
			saveList("songlist");
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * A new dialog is built on every call; registering this activity as its show listener makes
	 * onShow post showRunnable.
	 */
	public void showStreamDialog(String url, String title, String category, ArrayList list, int index)
	{
		streamDialog = new MiniPlayerDialog(MainActivity.this, url, title, category, list, index, this);
		streamDialog.setOnShowListener(this);
		streamDialog.show();
	}
	
	/**
	     * 
	     * Check if the item is in the download queue
	     * 
	     * @param itemId
	     * 
	     * @return true if a queued song has this id
	     */
	public boolean isInDownloads(String itemId) 
	{
		// Scans the queue in order and stops at the first id match.
		boolean found = false;
		for (int index = 0; index < downloadQueue.size(); index++) 
		{
			if (((SongInfo)downloadQueue.get(index)).getId().equals(itemId)) 
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Entries still marked "Connecting" or "Downloading" (for example as they were saved in
	 * download.dat) are replaced by new "Waiting" entries with progress 0, an empty album and both
	 * flags "N". They keep id, title, artist, url, image url and file size, so startNextDownload
	 * can pick them again.
	 */
	public void resetPendingDownloads()
	{
		for (int index = 0; index < downloadQueue.size(); index++) 
		{
			if (((SongInfo)downloadQueue.get(index)).getStatus().equals("Connecting") || ((SongInfo)downloadQueue.get(index)).getStatus().equals("Downloading")) 
			{
				//reset
				downloadQueue.set(index, new SongInfo(((SongInfo)downloadQueue.get(index)).
				getId(), 
				((SongInfo)downloadQueue.get(index)).getTitle(), 
				((SongInfo)downloadQueue.get(index)).getArtist(), 
				"",
				((SongInfo)downloadQueue.get(index)).getUrl(), 
				((SongInfo)downloadQueue.get(index)).getImageUrl(), 
				"N", 
				0, 
				"Waiting", 
				((SongInfo)downloadQueue.get(index)).getFileSize(), 
				"N"));
			}
			
		}
	}

	/**
	 * Used to refuse duplicate playlist entries and to block deleting a library song that the
	 * playlist still holds.
	 */
	public boolean isInPlaylist(String itemId) 
	{
		boolean found = false;
		for (int index = 0; index < playlistSongs.size(); index++) 
		{
			if (((SongInfo)playlistSongs.get(index)).getId().equals(itemId)) 
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Needs a network and no running task, then starts the first "Waiting" entry in queue order.
	 * For example, a queue of [Downloading A, Waiting B, Waiting C] starts B. With no waiting
	 * entry, nothing starts and isDownloading stays as it was.
	 */
	public void startNextDownload()
	{
		if (!connectionChecker.isNetworkAvailable(this)) 
		{
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else 
		{
			if (downloadQueue.size() > 0 && isDownloading == false) 
			{
				int waitingIndex = 0;
				boolean hasWaiting = false;
				for (int index = 0; index < downloadQueue.size(); ++index) {

					if (((SongInfo)downloadQueue.get(index)).getStatus().equals("Waiting")) {
						hasWaiting = true;
						waitingIndex = index;
						break;
					}
				}
				
				//start download
				if(hasWaiting==true)
				{
					// The flag is raised before the task runs, so a call made while it is running
					// cannot start a second one.
					isDownloading = true;
				    downloadTask = new DownloadTask(this);
				    // Arguments are url, "title-artist" with HTML entities decoded, id and image
				    // url. For example, title "Rock &amp; Roll" and artist "X" give "Rock &
				    // Roll-X".
				    downloadTask.execute(new String[] {
							((SongInfo)downloadQueue.get(waitingIndex)).getUrl(), 
							Html.fromHtml(((SongInfo)downloadQueue.get(waitingIndex)).getTitle())+ "-" + ((SongInfo)downloadQueue.get(waitingIndex)).getArtist(),
							((SongInfo)downloadQueue.get(waitingIndex)).getId(),
							((SongInfo)downloadQueue.get(waitingIndex)).getImageUrl()} );
				}
			} 
		}
	}

	/**
	 * Used by onClickDownload to refuse songs already downloaded, matched by id.
	 */
	public boolean isInLibrary(String itemId) 
	{
		boolean found = false;
		for (int index = 0; index < librarySongs.size(); index++) 
		{
			if (((SongInfo)librarySongs.get(index)).getId().equals(itemId)) 
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * A new query drops the earlier results, goes back to page 1 and clears loadingMore, so an
	 * empty first page shows the no-result toast.
	 */
	public void startSearch()
	{
		
		if (!connectionChecker.isNetworkAvailable(this)) 
		{
		   Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			  searchResults.clear();
			  page = 1;
			  loadingMore = false;
		
			  fetchSearchResults();
		}
	}
		
	/**
	 * Each name maps to one file and one list: "download" to download.dat (downloadQueue),
	 * "songlist" to songlist.dat (librarySongs), "playlist" to playlist.dat (playlistSongs). Any
	 * other name writes nothing. The whole list is rewritten on each call, and any exception is
	 * absorbed here.
	 */
	public void saveList(String listName)
	{
		try 
		{
			if (listName.equals("download")) 
			{
				ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(musicDir + "/download.dat"));
				output.writeObject(downloadQueue);
				output.close();
			}
			else if(listName.equals("songlist")) 
			{
				ObjectOutputStream output2 = new ObjectOutputStream(new FileOutputStream(musicDir + "/songlist.dat"));
				output2.writeObject(librarySongs);
				output2.close();
			}
			else if(listName.equals("playlist")) 
			{
				ObjectOutputStream output3 = new ObjectOutputStream(new FileOutputStream(musicDir + "/playlist.dat"));
				output3.writeObject(playlistSongs);
				output3.close();
			}
		} 
		catch (Exception ex) 
		{

		}
	}
	
	/**
	 * The resolveClass override accepts only ArrayList and SongInfo class descriptors; any other
	 * class named in the stream throws InvalidClassException, which the catch in onCreate absorbs.
	 */
	private ObjectInputStream openListInput(String path) throws IOException
	{
		return new ObjectInputStream(new FileInputStream(path))
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				if (!name.equals(ArrayList.class.getName()) && !name.equals(SongInfo.class.getName()))
				{
					throw new InvalidClassException(name, "Unexpected class in list file");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * The check comes before the increment, so the last page fetched is 8: at page 7 page 8 loads,
	 * and at page 8 nothing happens.
	 */
	public void loadNextPage()
	{
		//limit 8 pages
		if(page<8)
		{
			if (!connectionChecker.isNetworkAvailable(this)) 
			{
			   Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				   page++;
				   loadingMore = true;
				   //search
				   fetchSearchResults();
			}
		}
	}

	/**
	 * The song name is shown in square brackets on its own line; the shared builder gets new
	 * buttons here, replacing those of any earlier rate dialog.
	 */
	public void confirmDelete(String songName)
	{
		dialogBuilder.setTitle(R.string.delete_title);
		dialogBuilder.setMessage("Are you sure want to delete \r\n" + "[" + songName + "]");
		dialogBuilder.setIcon(R.drawable.notice);
	    dialogBuilder.setPositiveButton(R.string.yes, new DeleteConfirmListener(this));
	    dialogBuilder.setNegativeButton(R.string.no, new DeleteCancelListener(this));
	    dialogBuilder.show();	
	}
	
	/**
	 * Shows the progress bar and empties pageResults, so that showSearchResults appends only this
	 * fetch's page; while isSearching is true the call is ignored.
	 */
	public void fetchSearchResults() 
	{
		if (isSearching == false) 
		{
		     progressBar.setVisibility(View.VISIBLE);
		     pageResults.clear();
		     searchTask = new SongLoadThread(this);
		     searchTask.start();
		     isSearching = true;
		     searchInProgress = true;
		}
	}
	
	/**
	 * Jumps only if the new position stays within duration; the label shows minutes modulo 60 and
	 * seconds. For example, position 63000 with duration 70000 moves to 68000 and shows "01:08",
	 * while position 66000 would reach 71000 and gets the toast.
	 */
	public void forward(View v) 
	{
		if ((int) currentPosition + forwardMs <= duration) 
		{
			currentPosition = currentPosition + forwardMs;
			mediaPlayer.seekTo((int) currentPosition);
			seekBar.setProgress((int) currentPosition);
			// Update timer
			long minutes = (long) ((currentPosition / 60000) % 60);
			long seconds = (long) ((currentPosition / 1000) % 60);
			startTimeView.setText(String.format("%02d:%02d",minutes, seconds));

		} 
		else 
		{
			Toast.makeText(getApplicationContext(), "Cannot jump forward 5 seconds",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A non-empty page is appended and resultCount takes its size. An empty page shows a toast
	 * only on the first page, when loadingMore is false.
	 */
	public void showSearchResults() 
	{
		if (pageResults.size() > 0) 
		{
		    searchList.setVisibility(View.VISIBLE);
		    resultCount = pageResults.size();
		    //save all the results as cache
		    searchResults.addAll(pageResults);
		    searchAdapter.notifyDataSetChanged();
		} 
		else 
		{
			if(!loadingMore)
			{
			  Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Opens a store search through a market: URI, in a new task.
	 */
	public void goOtherApps(View v)
	{
		if(storeName.equals("google"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Example%20Developer"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	/**
	 * Rebuilds the playlist as copies whose last field is "Y" only at playlistIndex. For example,
	 * three entries with playlistIndex 1 get "N", "Y", "N". It then loads the current song's url,
	 * id and title, and shows "<id>.album" from musicDir, or the default image, scaled to screen
	 * width by a third of screen height.
	 */
	public void prepareCurrentSong()
	{
		if(playlistSongs.size()>0)
		{	
			tempPlaylist.clear();
			for(int index = 0; index < playlistSongs.size(); ++index) 
			{
				if(index==playlistIndex)
				{
					tempPlaylist.add(new SongInfo(
						((SongInfo)playlistSongs.get(index)).getId(), 
						((SongInfo)playlistSongs.get(index)).getTitle(),
						((SongInfo)playlistSongs.get(index)).getArtist(), 
						((SongInfo)playlistSongs.get(index)).getAlbum(), 
						((SongInfo)playlistSongs.get(index)).getUrl(), 
						((SongInfo)playlistSongs.get(index)).getImageUrl(), 
						((SongInfo)playlistSongs.get(index)).getDownloadFlag(), 
						((SongInfo)playlistSongs.get(index)).getProgress(), 
						((SongInfo)playlistSongs.get(index)).getStatus(), 
						((SongInfo)playlistSongs.get(index)).getFileSize(), 
						"Y"));
				}
				else
				{
					tempPlaylist.add(new SongInfo(
							((SongInfo)playlistSongs.get(index)).getId(), 
							((SongInfo)playlistSongs.get(index)).getTitle(),
							((SongInfo)playlistSongs.get(index)).getArtist(), 
							((SongInfo)playlistSongs.get(index)).getAlbum(), 
							((SongInfo)playlistSongs.get(index)).getUrl(), 
							((SongInfo)playlistSongs.get(index)).getImageUrl(), 
							((SongInfo)playlistSongs.get(index)).getDownloadFlag(), 
							((SongInfo)playlistSongs.get(index)).getProgress(), 
							((SongInfo)playlistSongs.get(index)).getStatus(), 
							((SongInfo)playlistSongs.get(index)).getFileSize(), 
							"N"));
				}
			}//end for
			
			// clear and addAll keep the list object that playlistAdapter holds, so the adapter
			// sees the new flags.
			playlistSongs.clear();
			playlistSongs.addAll(tempPlaylist);
			tempPlaylist.clear();
			playlistAdapter.notifyDataSetChanged();
			
			currentUrl = ((SongInfo)playlistSongs.get(playlistIndex)).getUrl();
			currentId = ((SongInfo)playlistSongs.get(playlistIndex)).getId();
			currentTitle = ((SongInfo)playlistSongs.get(playlistIndex)).getTitle();
			playerTitle.setText(Html.fromHtml(currentTitle));
			//Load the stored album image
			String imageFile = musicDir + "/" + currentId + ".album";
			 if (fileStore.fileExists(imageFile)) 
			 {
				 Picasso.with(this).load(new File(imageFile)).resize(screenWidth, screenHeight / 3).into(albumImage);
			 }
			 else
			 {
				//show the default album image
				Picasso.with(this).load(R.drawable.no_album_big).resize(screenWidth, screenHeight / 3).into(albumImage);
			 }
		}
	}
	
	/**
	 * Wraps at the end: with three songs the index goes 0, 1, 2, 0; an empty playlist leaves it
	 * unchanged.
	 */
	public void moveToNextSong()
	{
		if(playlistSongs.size()>0)
		{
			if(playlistIndex==playlistSongs.size()-1)
			{
				playlistIndex=0;
			}
			else
			{
				playlistIndex++;
			}
		}
	}
	
	/**
	 * Wraps at the start: with three songs, index 0 becomes 2.
	 */
	public void moveToPreviousSong()
	{
		if(playlistSongs.size()>0)
		{
			if(playlistIndex==0)
			{
				playlistIndex=playlistSongs.size()-1;
			}
			else
			{
				playlistIndex--;
			}
		}
	}
	
	/**
	 * Resumes when isPaused is set; otherwise it resets the player, sets currentUrl as the source
	 * and prepares it on this thread before starting. Any failure shows a toast and returns before
	 * the flags, labels and buttons change. Afterwards the seek bar maximum is the duration. For
	 * example, 185000 ms shows as "03:05 ", since 185000 / 60000 gives 3 and 185 % 60 gives 5.
	 */
	public void playCurrentSong()
	{
		if(playlistSongs.size()>0)
		{
			try
			{
				//prepare
				prepareCurrentSong();
				
				//play
				if (isPaused) 
				{
					mediaPlayer.start();
				} 
				else 
				{
					mediaPlayer.reset();
					mediaPlayer.setDataSource(currentUrl);
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
			 }catch(Exception ex)
			 {
				Toast.makeText(getApplicationContext(), "Can not play this song!", Toast.LENGTH_SHORT).show();
				return;
			}
			isPaused = false;
			isStopped = false;
			// Get the duration
			duration = mediaPlayer.getDuration();
			currentPosition = mediaPlayer.getCurrentPosition();
			seekBar.setMax((int) duration);
		
			// Show the end time
			long minutes = (long) ((duration / 60000) % 60);
			long seconds = (long) ((duration / 1000) % 60);
			endTimeView.setText(String.format("%02d:%02d ",minutes, seconds));
		
			// Show the initial time
			minutes = (long) ((currentPosition / 60000) % 60);
			seconds = (long) ((currentPosition / 1000) % 60);
			startTimeView.setText(String.format("%02d:%02d ",minutes, seconds));
		
			seekBar.setProgress((int) currentPosition);

			// Schedule progress updates and show the pause button
			progressHandler.postDelayed(progressRunnable, 100);

			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Files in Playlist!",	Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * When the player is stopped or paused, it shows the interstitial if one is loaded and
	 * finishes; otherwise it only moves the task to the background.
	 */
	public void handleBack() 
	{
		
		if(isStopped)
		{
			showInterstitialAd();
			finish();
		}
		else
		{
			moveTaskToBack(true);
		}
	}
	
	/**
	 * Stores "Y" under the preference that onCreate reads into rateFlag, then opens the app's
	 * store page.
	 */
	public void rateOnStore()
	{
		prefsEditor.putString("fivestar_yn", "Y");
		prefsEditor.commit();
		
		if(storeName.equals("google"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.milavia.music.musicapp"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	/**
	 * Reached from the back key while rateFlag is "N".
	 */
	public void showRateDialog() 
	{
		dialogBuilder.setTitle("Rate");
		dialogBuilder.setMessage(R.string.rate);
		dialogBuilder.setIcon(R.drawable.notice);
	    dialogBuilder.setPositiveButton(R.string.yes, new RateConfirmListener(this));
	    dialogBuilder.setNegativeButton(R.string.later, new RateLaterListener(this));
	    dialogBuilder.show();
	}
	
	/**
	 * The time is saved under "ad_show_day" only when an ad was loaded and is shown.
	 */
	public void showInterstitialAd() 
	{
		if (interstitialAd.isLoaded()) 
		{
			prefsEditor.putLong("ad_show_day", lastAdTime);
			prefsEditor.commit();
			interstitialAd.show();
		}
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) 
		{
		
		case R.id.btn_search:
			query = queryField.getText().toString();

			if (query.equals("") || query == null) {
				Toast.makeText(this, R.string.nothing_inputed,
						Toast.LENGTH_SHORT).show();
			} else {
				startSearch();
			}
			break;

		case R.id.btn_clear_search:
			queryField.setText(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A playlist entry is a copy of the library entry with progress 100, download flag "Y" (so
	 * its row shows play and remove) and playing flag "N".
	 * Duplicate ids are refused.
	 */
	public void onClickAddSongList(View v)
	{
		// The row tag holds the row's index in librarySongs.
		int index = (Integer) v.getTag();
		String songId=((SongInfo)librarySongs.get(index)).getId();
		String songName=((SongInfo)librarySongs.get(index)).getTitle();
		//show toast
		if (isInPlaylist(songId)) 
		{
			Toast.makeText(this, R.string.already_playlist, Toast.LENGTH_SHORT).show();
		} 
		else
		{
			//add
			playlistSongs.add(new SongInfo(((SongInfo)librarySongs.get(index)).getId(), 
				((SongInfo)librarySongs.get(index)).getTitle(), 
				((SongInfo)librarySongs.get(index)).getArtist(), 
				((SongInfo)librarySongs.get(index)).getAlbum(),
				((SongInfo)librarySongs.get(index)).getUrl(), 
				((SongInfo)librarySongs.get(index)).getImageUrl(),
				"Y",
				100,
				((SongInfo)librarySongs.get(index)).getStatus(),
				((SongInfo)librarySongs.get(index)).getFileSize(),
				"N"));
				
			playlistAdapter.notifyDataSetChanged();
			//save
			saveList("playlist");
			Toast.makeText(this,Html.fromHtml(songName) + " added to play list!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * For an active entry it cancels the running task and calls deleteDownload with that entry's
	 * title, artist and id; a waiting entry is simply removed. Either way the queue is saved.
	 */
	public void onClickCancel(View v)
	{
		int selectedIndex = (Integer) v.getTag();
		String downloadStatus = ((SongInfo) downloadQueue.get(selectedIndex)).getStatus();
		if (downloadStatus.equals("Connecting") || downloadStatus.equals("Downloading")) 
		{
			 downloadTask.cancel(true);
			 downloadTask.deleteDownload(((SongInfo)downloadQueue.get(selectedIndex)).getTitle(), ((SongInfo)downloadQueue.get(selectedIndex)).getArtist(), ((SongInfo)downloadQueue.get(selectedIndex)).getId());
		}
		
		downloadQueue.remove(selectedIndex);
		downloadAdapter.notifyDataSetChanged();
		saveList("download");
	}
	
	/**
	 * Removes the tagged entry whatever its status and rewrites download.dat.
	 */
	public void onClickClose(View v)
	{
			int selectedIndex = (Integer) v.getTag();
			downloadQueue.remove(selectedIndex);
			downloadAdapter.notifyDataSetChanged();
			saveList("download");
	}
	
	/**
	 * Stores the row index in the field selectedIndex, which deleteSong uses later; songs whose id
	 * is in the playlist are refused.
	 */
	public void onClickDelete(View v)
	{
		selectedIndex = (Integer) v.getTag();
		if (isInPlaylist(((SongInfo)librarySongs.get(selectedIndex)).getId())) 
		{
			Toast.makeText(this, "Can not delete song in playlist!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			confirmDelete(((SongInfo)librarySongs.get(selectedIndex)).getTitle());
		}
		
	}
	
	/**
	 * The queue is checked before the library. A new entry decodes the title's HTML once, starts
	 * as "Waiting" with progress 0, an empty album and file size, and both flags "N". The queue is
	 * then saved, both empty views are hidden and a download is attempted.
	 */
	public void onClickDownload(View v)
	{
		Log.i("mp3", "package");
        int selectedIndex = (Integer) v.getTag();
        String songId=((SongInfo)searchResults.get(selectedIndex)).getId();
        String songName=((SongInfo)searchResults.get(selectedIndex)).getTitle();
		
		if (isInDownloads(songId)) 
		{
			Toast.makeText(this, R.string.already, Toast.LENGTH_SHORT).show();
		} 
		else if (isInLibrary(songId))
		{
			Toast.makeText(this, R.string.already_library, Toast.LENGTH_SHORT).show();
		}
		else
		{
			
			Toast.makeText(this, Html.fromHtml(songName) + " added to download list!", Toast.LENGTH_SHORT).show();
			// Add to download queue
			downloadQueue.add(new SongInfo(((SongInfo)searchResults.get(selectedIndex)).getId(), 
				Html.fromHtml(((SongInfo)searchResults.get(selectedIndex)).getTitle()).toString(), 
				((SongInfo)searchResults.get(selectedIndex)).getArtist(), 
				"",
				((SongInfo)searchResults.get(selectedIndex)).getUrl(), 
				((SongInfo)searchResults.get(selectedIndex)).getImageUrl(), 
				"N", 
				0, 
				"Waiting", 
				"", 
				"N"));
			
			downloadAdapter.notifyDataSetChanged();
			// Save download queue
		    saveList("download");
		    downloadEmptyView.setVisibility(View.GONE);
		    libraryEmptyView.setVisibility(View.GONE);
		    startNextDownload();
		}
	}
	
	/**
	 * Clears isPaused so that playCurrentSong loads the next song instead of resuming the current
	 * one; the index wraps from the last song to the first.
	 */
	public void onClickNextSong(View view)
	{
		mediaPlayer.stop();
		isStopped = true;
		isPaused = false;
				// Show the play button.
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
		moveToNextSong();
		playCurrentSong();
	}
	
	/**
	 * Stops playlist playback if it is running, then opens the mini player for the tagged search
	 * row with category "stream", the whole searchResults list and the row index.
	 */
	public void onClickPlay(View v)
	{
		//stop
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			isStopped = true;
					// Show the play button.
					playButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.GONE);
		}
		
		int selectedIndex = (Integer) v.getTag();
		//streaming
		showStreamDialog(((SongInfo)searchResults.get(selectedIndex)).getUrl(), Html.fromHtml(((SongInfo)searchResults.get(selectedIndex)).getTitle()).toString() , "stream", searchResults, selectedIndex);
	}
	
	/**
	 * Resumes if paused; otherwise starts the song at playlistIndex.
	 */
	public void onClickPlayMedia(View view)
	{
		playCurrentSong();
	}
	
    /**
     * Like onClickPlay, but for library rows with category "file", passing librarySongs and the
     * entry's url.
     */
    public void onClickPlaySongList(View v)
    {	//stop
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			isStopped = true;
					// Show the play button.
					playButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.GONE);
		}
		int selectedIndex = (Integer) v.getTag();
		//streaming
		showStreamDialog(((SongInfo)librarySongs.get(selectedIndex)).getUrl(), 
				Html.fromHtml(((SongInfo)librarySongs.get(selectedIndex)).getTitle()).toString() 
				, "file", librarySongs, selectedIndex);
		
    }
	
	/**
	 * Same as onClickNextSong, moving back with wrap instead.
	 */
	public void onClickPreSong(View view)
	{
		mediaPlayer.stop();
		isStopped = true;
		isPaused = false;
				// Show the play button.
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
		moveToPreviousSong();
		playCurrentSong();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		mp.stop();
		isStopped = true;
	    // Show the play button.
	    playButton.setVisibility(View.VISIBLE);
	    pauseButton.setVisibility(View.GONE);
	    
		moveToNextSong();
	    playCurrentSong();
	}
	
	/**
	 * Order matters: the lists are cleared and the adapters bound to them before the .dat files
	 * are loaded into those same lists. Interrupted downloads are reset before startNextDownload
	 * runs, and the ads are requested last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	    phoneListener = new CallStateListener(this);
	    TelephonyManager telephonyMan = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    telephonyMan.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	    
		searchInProgress = true;
		fileStore = new FileStore();
		dialogBuilder = new AlertDialog.Builder(this);
		
		//Build the media directory
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			musicDir = Environment.getExternalStorageDirectory().getAbsolutePath() + folderName;
		} 
		else
		{
			musicDir = getFilesDir().getAbsolutePath() + folderName;
		}
		
		//Creates the directory if it doesn't exist
		File folder = new File(musicDir);
		if (!folder.exists()) 
		{
			// mkdir creates only the last level, so this relies on the parent directory existing.
			folder.mkdir();
		}
		
		prefs = getSharedPreferences("musicapp", MODE_PRIVATE);
		prefsEditor=prefs.edit();
		rateFlag=prefs.getString("fivestar_yn", "N");
		lastAdTime=System.currentTimeMillis();
		adIntervalDay=prefs.getLong("ad_show_day",1000);
		
		//screen size
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight =displayMetrics.heightPixels;
		
		/****Players**/
		playerTitle=(TextView) findViewById(R.id.player_title);
		startTimeView = (TextView) findViewById(R.id.startTimeField);
		endTimeView = (TextView) findViewById(R.id.endTimeField);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);	
		playButton = (ImageButton) findViewById(R.id.playButton);
		pauseButton = (ImageButton) findViewById(R.id.pauseButton);
		albumImage=(ImageView)findViewById(R.id.player_image_album);
		
		/****Create a new MediaPlayer**/
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		//set album size
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) albumImage.getLayoutParams();  
		// Height is a third of the screen, matching the size Picasso resizes album images to.
		params.height=screenHeight / 3;  
		params.width=screenWidth;  
		albumImage.setLayoutParams(params);  
		
		//album image
		albumImage.setBackgroundResource(R.drawable.no_album_big);
		pauseButton.setVisibility(View.GONE);
			
		searchPanel = findViewById(R.id.frl_search);
		downloadsPanel = findViewById(R.id.frl_downloads);
		libraryPanel = findViewById(R.id.frl_library);
		playerPanel=findViewById(R.id.frl_player);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		searchRadio = (RadioButton) findViewById(R.id.btn_view_search);
		downloadsRadio = (RadioButton) findViewById(R.id.btn_view_downloads);
		libraryRadio = (RadioButton) findViewById(R.id.btn_view_library);
		radioGroup.setOnCheckedChangeListener(checkedListener);
			
		downloadEmptyView=(TextView) findViewById(R.id.empty);
		libraryEmptyView=(TextView) findViewById(R.id.library_empty);
		queryField = (EditText) findViewById(R.id.txt_query);
		clearButton = (Button) findViewById(R.id.btn_clear_search);
		searchButton = (Button) findViewById(R.id.btn_search);
		queryField.setOnEditorActionListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.prg_search);
		 
		connectionChecker = new NetworkChecker();
		dataHelper = new DataHelper();
		
		searchResults.clear();
		playlistSongs.clear();
		tempPlaylist.clear();
		librarySongs.clear();
		loadedSongs.clear();
		downloadQueue.clear();
		loadedDownloads.clear();
		pageResults.clear();
				
		//search
		searchAdapter = new SongListAdapter(this,R.layout.search_song_list, searchResults);
		searchList = (ListView) findViewById(R.id.lst_songs);
		searchList.setOnScrollListener(this);
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(new SearchItemClickListener(this));
				
		//downloads
		downloadAdapter = new DownloadAdapter(this,R.layout.download_song_list, downloadQueue);
		downloadList = (ListView) findViewById(R.id.lst_downloads);
		downloadList.setAdapter(downloadAdapter);
				
		//library
		libraryAdapter = new LibraryAdapter(this,R.layout.library_song_list, librarySongs, musicDir);
		libraryList = (ListView) findViewById(R.id.lst_library);
		libraryList.setAdapter(libraryAdapter);
		libraryList.setOnItemClickListener(new LibraryItemClickListener(this));
		
		//playlist
		playlistAdapter = new PlaylistAdapter(this,R.layout.play_song_list, playlistSongs);
		playlistView = (ListView) findViewById(R.id.lst_playerlist);
		playlistView.setAdapter(playlistAdapter);
		playlistView.setOnItemClickListener(new PlaylistItemClickListener(this));
				
		// One try covers all three loads, so a failure on download.dat, such as a rejected class,
		// also skips loading the library and the playlist.
		try 
		{
			// Load the download queue
			String downloadPath = musicDir + "/download.dat";
			if (fileStore.fileExists(downloadPath)) 
			{
				ObjectInputStream downloadInput = openListInput(downloadPath);
				loadedDownloads = (ArrayList) downloadInput.readObject();
				downloadInput.close();
				downloadQueue.addAll(loadedDownloads);
			    downloadAdapter.notifyDataSetChanged();
			}
			// Load the song list
			String songListPath = musicDir + "/songlist.dat";
			if (fileStore.fileExists(songListPath)) 
			{
				ObjectInputStream libraryInput = openListInput(songListPath);
				loadedSongs = (ArrayList) libraryInput.readObject();
				libraryInput.close();
				librarySongs.addAll(loadedSongs);
				libraryAdapter.notifyDataSetChanged();
			}
			// Load the playlist
			String playlistPath = musicDir + "/playlist.dat";
			if (fileStore.fileExists(playlistPath)) 
			{
			ObjectInputStream playInput = openListInput(playlistPath);
			// tempPlaylist is replaced by the loaded list here; it remains only scratch space for
			// prepareCurrentSong.
			tempPlaylist = (ArrayList) playInput.readObject();
			playInput.close();
			playlistSongs.addAll(tempPlaylist);
			playlistAdapter.notifyDataSetChanged();
			}
		} 
		catch (Exception ex) 
		{
					
		}
				
		if(downloadQueue.size()>0)
		{
			downloadEmptyView.setVisibility(View.GONE);
		}
		else
		{
			downloadEmptyView.setVisibility(View.VISIBLE);
		}
		
		if(librarySongs.size()>0)
		{
			libraryEmptyView.setVisibility(View.GONE);
		}
		else
		{
			libraryEmptyView.setVisibility(View.VISIBLE);
		}
				
		// Interrupted entries become "Waiting" first, so startNextDownload can pick them.
		resetPendingDownloads();
		
		//start the next
		startNextDownload();
		showSearchPanel();
		// Look up the AdView as a resource and load a request.
	    adView = (AdView) findViewById(R.id.ADMobAD);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

	    // Create the interstitial and set its ad unit id
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

	    // Create ad request.
	    AdRequest adRequestTwo = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(adRequestTwo);
	}
	
	/**
	 * Destroys the banner, removes pending progress posts, releases the player and stops
	 * call-state updates.
	 */
	@Override
	public void onDestroy() 
	{
		if (adView != null) 
		{
			adView.destroy();
		    adView = null;
		}
		progressHandler.removeCallbacks(progressRunnable);
		mediaPlayer.release();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	/**
	 * The keyboard's search action behaves like the search button; returning false leaves the
	 * event to default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH) 
		{
			query = queryField.getText().toString();

			if (query.equals("") || query == null) 
			{
			  Toast.makeText(this, R.string.nothing_inputed,Toast.LENGTH_SHORT).show();
			} 
			else 
			{
			  startSearch();
			}
		}
		return false;
	}
		
	/**
	 * The back key is always consumed here, leading to either the rate dialog or handleBack; other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = false;
		//back:keyCode is 4
		Log.i("mp3", "KEYCODE_BACK");
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(rateFlag.equals("N"))
			{
				Log.i("mp3", "KEYCODE_BACK:N");
				showRateDialog();
			}
			else
			{
				Log.i("mp3", "KEYCODE_BACK:Y");
				handleBack();
			}
			
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
	
	/**
	 * The download queue is saved on every pause so that statuses and progress persist; the
	 * library and playlist are saved when they change.
	 */
	@Override
	public void onPause() 
	{
		if (adView != null) 
		{
			adView.pause();
		}
		saveList("download");
		super.onPause();
	}
	
	/**
	 * Makes the tagged row current and clears isPaused so that the song starts from the beginning.
	 */
	public void onPlayInPlayList(View v)
	{
		try
		{	
			int selectedIndex = (Integer) v.getTag();
			//stop
			mediaPlayer.stop();
			isStopped = true;
			isPaused = false;
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			playlistIndex=selectedIndex;
			playCurrentSong();
		}
		catch(Exception ex)
		{
			
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		
	}
	
	/**
	 * Keeps playlistIndex on the same song after a removal: with index 2, removing row 0 gives
	 * index 1. The current row is removed only when stopped; if it was last, the index wraps to 0.
	 * A playing current row is refused with a toast. An emptied list resets the title and image.
	 */
	public void onRemoveInPlayList(View v)
	{
		try
		{
			int selectedIndex = (Integer) v.getTag();
			if(playlistIndex==selectedIndex)
			{
				//current
				if(isStopped)
				{
					if(playlistIndex==playlistSongs.size()-1)
					{
						playlistIndex=0;
					}
					//remove
					playlistSongs.remove(selectedIndex);
					playlistAdapter.notifyDataSetChanged();
					isPaused = false;
					isStopped = true;
				}
				else
				{
					Toast.makeText(this, "Can not remove playing song!", Toast.LENGTH_SHORT).show();
				}
			}
			else if(playlistIndex>selectedIndex)
			{
				//remove
				playlistSongs.remove(selectedIndex);
				playlistAdapter.notifyDataSetChanged();
				playlistIndex--;
			}
			else if(playlistIndex<selectedIndex)
			{
				//remove
				playlistSongs.remove(selectedIndex);
				playlistAdapter.notifyDataSetChanged();
			}
			if(playlistSongs.size()==0)
			{
				playerTitle.setText("Player");
				Picasso.with(this).load(R.drawable.no_album_big).resize(screenWidth, screenHeight / 3).into(albumImage);
			}	
			//save
			saveList("playlist");
		}catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onResume() 
	{
		if (adView != null) 
		{
			adView.resume();
		}
		super.onResume();
	}
	
	/**
	 * Fires once the last row is visible: with 10 rows and 6 visible, any first visible row of 4
	 * or more loads the next page; an empty list is skipped.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
	    //load more, if there are
		if (firstVisibleItem >= (totalItemCount - visibleItemCount)&& totalItemCount != 0) 
		{
		    if (searchInProgress == false) 
		    {
		    	loadNextPage();
		    }
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		
	}
	
	/**
	 * Posts showRunnable 500 ms after the dialog appears.
	 */
	@Override
	public void onShow(DialogInterface dialog) 
	{
		handler.postDelayed(showRunnable, 500);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	/**
	 * Seeks only when the drag ends, since onProgressChanged does nothing; the local
	 * currentPosition hides the field of that name.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		int currentPosition = seekBar.getProgress();
		mediaPlayer.seekTo(currentPosition);
		this.seekBar.setProgress(currentPosition);
	}
	
	/**
	 * Sets both flags: isPaused makes the next playCurrentSong resume, and isStopped lets the back
	 * key finish the activity.
	 */
	public void pause(View v) 
	{
		mediaPlayer.pause();
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		isPaused = true;
		isStopped=true;
	}
	
	/**
	 * The new position must be strictly above zero: 12000 moves to 7000 and shows "00:07", while
	 * 5000 would reach 0 and gets the toast.
	 */
	public void rewind(View v) 
	{
		if ((int) currentPosition - rewindMs > 0) 
		{
			currentPosition = currentPosition - rewindMs;
			mediaPlayer.seekTo((int) currentPosition);
			seekBar.setProgress((int) currentPosition);
			// Update timer
			long minutes = (long) ((currentPosition / 60000) % 60);
			long seconds = (long) ((currentPosition / 1000) % 60);
			startTimeView.setText(String.format("%02d:%02d",minutes, seconds));
		} 
		else 
		{
			Toast.makeText(getApplicationContext(),"Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
		}
	}
	
}
