/*
 * Drives the add-music flow end to end under Robolectric. The main page's NewMusic button starts
 * AddActivity, the test answers the content picker it opens, and then it checks the copy in the
 * music folder and the main list. AddActivity is built from the intent MainActivity actually
 * started, so both pages are wired as they are in the app.
 */
package com.belvevio.moussa.music;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add music: the picked file is copied into the music folder, and the main page lists it. */
@RunWith(RobolectricTestRunner.class)
public class AddActivityTest extends Host {
	
	AddActivity open() {
		start();
		click(R.id.NewMusic);
		// The next started activity is the one the NewMusic click launched; setup() runs
		// AddActivity's onCreate, which opens the picker at once.
		return Robolectric.buildActivity(AddActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}
	
	@Test
	public void pickedFileIsCopiedAndListed() throws Exception {
		AddActivity add = open();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		File source = new File(app.getCacheDir(), "My Song.m4a");
		Files.write(source.toPath(), "picked tone".getBytes());
		// receiveResult matches the pick intent to its request code and delivers the result to
		// onActivityResult, which copies the file and finishes.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
		assertTrue(add.isFinishing());
		// The picked "My Song.m4a" loses its last extension and gains ".mp3", so the copy is "My
		// Song.mp3".
		File copy = new File(music, "My Song.mp3");
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
		// 65000 ms reads as 01:05; the row's title drops the ".mp3".
		ShadowMediaMetadataRetriever.addMetadata(copy.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		click(R.id.main);
		assertEquals("My Song 01:05", row(R.id.listview1, 0));
	}
	
	@Test
	public void cancelledPickJustFinishes() {
		AddActivity add = open();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(add.isFinishing());
		// The folder, made when start() ran, must stay empty after a cancel.
		assertEquals(0, new File(music).list().length);
	}
}
