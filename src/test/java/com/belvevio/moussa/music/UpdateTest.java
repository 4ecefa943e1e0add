/*
 * Each test writes a JSON database to a temporary file and points the system property that the
 * database stub reads at it. It then starts the app and inspects the latest alert dialog. The
 * property is cleared after each test, so later tests see an empty database.
 */
package com.belvevio.moussa.music;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the database's "tools" node, whose file a system property names. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Host {
	
	/**
	 * The stub rereads this file whenever a listener's delivery runs, so the file must exist by
	 * then; deleteOnExit removes it when the JVM ends.
	 */
	void database(String json) throws Exception {
		File file = File.createTempFile("database", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes());
		System.setProperty("firebase.database.file", file.getAbsolutePath());
	}
	
	@After
	public void noDatabase() {
		System.clearProperty("firebase.database.file");
	}
	
	@Test
	public void otherVersionOpensTheUpdateDialog() throws Exception {
		database("{\"tools\": {\"app\": {\"version\": \"2.0\", \"news\": \"Faster lists\"}}}");
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.0", ((TextView) dialog.findViewById(R.id.version)).getText());
		assertEquals("Faster lists", ((TextView) dialog.findViewById(R.id.news)).getText());
		// The dialog's download button is expected to start a VIEW intent for the app's store
		// page, which the shadow records as the next started activity.
		dialog.findViewById(R.id.download).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.belvevio.moussa.music", store.getDataString());
	}
	
	@Test
	public void sameVersionOpensNoDialog() throws Exception {
		// Version 1.0 is expected to raise no dialog at all, unlike 2.0 above.
		database("{\"tools\": {\"app\": {\"version\": \"1.0\", \"news\": \"Nothing new\"}}}");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
