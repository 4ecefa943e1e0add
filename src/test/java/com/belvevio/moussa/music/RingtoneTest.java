/*
 * Checks the ringtone sheet's button, opened by linear25, with Media registered under the
 * MediaStore authority. A device track is written into a new media row, a bundled track is first
 * copied out to external storage, and without the write-settings grant the button sends the user
 * to the grant screen instead of setting anything.
 */
package com.belvevio.moussa.music;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ringtone sheet's button, with a provider standing in for the device's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest extends Host {
	
	/** The device's MediaStore: each inserted row keeps its values and a file for its bytes. */
	public static class Media extends ContentProvider {
		/**
		 * Static so tests can read what the app inserted; onCreate clears it, so each registration
		 * starts empty.
		 */
		static final List<ContentValues> rows = new ArrayList<>();
		
		@Override public boolean onCreate() { rows.clear(); return true; }
		/**
		 * The id is the row count after adding, so the first insert gets id 1 and tests read
		 * rows.get(id - 1).
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
		@Override public String getType(Uri uri) { return "audio/mpeg"; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		
		static File file(Uri uri) {
			// Each row's bytes live in "row" plus its id at the external storage root, and
			// openFile opens that file, so what the app writes to a returned Uri lands there.
			return new File(Environment.getExternalStorageDirectory(), "row" + ContentUris.parseId(uri));
		}
		
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
			} catch (Exception e) {
				// The checked failure is rethrown unchecked, so a failed open fails the test.
				throw new IllegalStateException(e);
			}
		}
	}
	
	Uri ringtone() {
		return Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
	}
	
	void setAsRingtone() {
		// Registered before the click so the app's inserts and writes reach Media; linear2 in the
		// sheet is the ringtone button.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(R.id.linear25);
		ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
		idle();
	}
	
	@Test
	public void deviceTrackBecomesTheRingtone() throws Exception {
		File song = device("song.mp3", 183000);
		start();
		play(R.id.listview1, 0);
		setAsRingtone();
		// The row the ringtone setting points to is flagged as a ringtone, and its file holds the
		// device track's exact bytes.
		assertEquals(Boolean.TRUE, Media.rows.get((int) ContentUris.parseId(ringtone()) - 1).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(Media.file(ringtone()).toPath()));
	}
	
	@Test
	public void bundledTrackBecomesTheRingtone() throws Exception {
		start();
		// Row 4 is the bundled track whose raw resource is haha; its copy is checked byte for byte
		// against the resource.
		play(R.id.listview1, 4);
		setAsRingtone();
		File copy = new File(Environment.getExternalStorageDirectory(), "appkeeda/haha.mp3");
		byte[] raw;
		try (InputStream in = app.getResources().openRawResource(R.raw.haha)) {
			raw = in.readAllBytes();
		}
		assertArrayEquals(raw, Files.readAllBytes(copy.toPath()));
		ContentValues row = Media.rows.get((int) ContentUris.parseId(ringtone()) - 1);
		assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.Audio.Media.DATA));
		// The media row records the copy's path and its size in bytes.
		assertEquals(Long.valueOf(raw.length), row.getAsLong(MediaStore.Audio.Media.SIZE));
	}
	
	@Test
	public void withoutTheGrantTheButtonOpensTheGrantScreen() {
		start();
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		// MODE_ERRORED for the write-settings op leaves the app without the grant.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		setAsRingtone();
		Intent grant = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
		assertEquals("package:" + app.getPackageName(), grant.getDataString());
		// The ringtone setting stays unset.
		assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
	}
}
