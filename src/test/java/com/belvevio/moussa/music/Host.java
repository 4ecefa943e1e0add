/*
 * Shared base for the Robolectric tests. Before each test it makes every MediaPlayer report one
 * fixed length, records each player as it is created, and works out the music folder path the app
 * uses. Its helpers start the launcher activity, seed device tracks with metadata durations,
 * advance the main looper, and read or press views of the current activity. Most helpers read
 * activity, so start() must run first.
 */
package com.belvevio.moussa.music;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of every test: the device's decoder, storage and the launcher's start. */
abstract class Host {
	
	/**
	 * The length in ms that every opened source reports: 206000 ms shows as 03:26.
	 */
	static final int LENGTH = 206000;
	
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled in creation order by the create listener, so player() is always the newest one.
	 */
	final List<MediaPlayer> players = new ArrayList<>();
	ActivityController<MainActivity> controller;
	MainActivity activity;
	String music;
	
	@Before
	public void decoder() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// External storage root plus the app's path string, the same concatenation AddActivity
		// uses.
		music = Environment.getExternalStorageDirectory().getAbsolutePath() + app.getString(R.string.path);
	}
	
	/** Starts the manifest's launcher activity, with the storage permission granted as a user grants it. */
	@SuppressWarnings("unchecked")
	MainActivity start() {
		// Granted before the build, so the activity lists at once instead of waiting on a
		// permission answer, which the no-grant test in JobsTest covers.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			// The class comes from the manifest's launch intent, so this fails if the launcher is
			// not the activity tests expect; a missing class becomes an AssertionError.
			controller = Robolectric.buildActivity((Class<MainActivity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		activity = controller.get();
		// Runs the work posted during setup, so lists and views are filled before any assertion.
		idle();
		return activity;
	}
	
	/** A device track in the music folder, with the duration its metadata gives. */
	File device(String name, long length) throws Exception {
		File file = new File(music, name);
		file.getParentFile().mkdirs();
		// The bytes only tell the files apart; the duration comes from the shadow metadata keyed
		// by the file's absolute path.
		Files.write(file.toPath(), ("tone " + name).getBytes());
		ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
		return file;
	}
	
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static void wait(int millis) {
		// Moves the paused looper's clock forward and runs the delayed tasks that fall due, such
		// as track completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}
	
	void click(int id) {
		view(id).performClick();
		// Idling after the click lets anything the click posted run before the caller asserts.
		idle();
	}
	
	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
	
	int icon(int id) {
		return icon((ImageView) view(id));
	}
	
	int icon(ImageView view) {
		// The resource id the drawable was inflated from, so icons compare against R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
	
	/** The mini player's play button; each row holds an imageview2 of its own. */
	ImageView playButton() {
		return view(R.id.player).findViewById(R.id.imageview2);
	}
	
	boolean tinted(int id, int color) {
		// True only when the view carries a MULTIPLY filter of exactly this colour.
		return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY).equals(((ImageView) view(id)).getColorFilter());
	}
	
	MediaPlayer player() {
		return players.get(players.size() - 1);
	}
	
	void play(int list, int row) {
		ListView l = view(list);
		// The clicked row is a freshly built view, with the row index as both position and id.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		idle();
	}
	
	/** Title and duration of a list's row as the list shows it. */
	String row(int list, int row) {
		ListView l = view(list);
		// Builds a new row view from the adapter instead of reading an on-screen child, so rows
		// beyond the screen can be read too.
		View v = l.getAdapter().getView(row, null, l);
		return ((TextView) v.findViewById(R.id.name)).getText() + " " + ((TextView) v.findViewById(R.id.duration)).getText();
	}
	
	SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}
}
