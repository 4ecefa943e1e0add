/*
 * One Robolectric test for each feature of MainActivity, driven through its own views, its
 * notification's buttons or its lifecycle. Each test checks views, player state, preferences or
 * started intents. The constants are the titles of the first, second and last bundled tracks. The
 * 32 bundled tracks follow any device tracks in the main list.
 */
package com.belvevio.moussa.music;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieCompositionFactory;
import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job of MainActivity, used through its own controls. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends Host {
	
	static final String FIRST = "Marwan Moussa Ballon D'or";
	static final String SECOND = "Marwan Moussa Big Mafia";
	static final String LAST = "Marwan Moussa Yasalam";
	
	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/** The notification's view as the status bar shows it. */
	View notification() {
		// The player's notification has id 1. Its RemoteViews is inflated into real views so tests
		// can read and click them, and null means it was cancelled.
		Notification n = shadowOf(notifications()).getNotification(1);
		return n == null ? null : n.contentView.apply(app, null);
	}
	
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void startListsDeviceTracksThenBundledOnes() throws Exception {
		device("song.mp3", 183000);
		device("notes.txt", 1000);
		start();
		ListView list = view(R.id.listview1);
		// 33 rows: the 32 bundled tracks plus song.mp3; notes.txt gets no row.
		assertEquals(33, list.getAdapter().getCount());
		// The banner that loaded nothing takes no room: the page lays out rows.
		assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
		// 183000 ms is 3 min 3 s, so "03:03", and the title drops the extension.
		assertEquals("song 03:03", row(R.id.listview1, 0));
		assertEquals(FIRST + " 03:26", row(R.id.listview1, 1));
		assertEquals(LAST + " 04:36", row(R.id.listview1, 32));
		// notes.txt has no row, so the row after the device track plays the first bundled track.
		play(R.id.listview1, 1);
		assertEquals(R.raw.ballondormarwanmoussa, shadowOf(player()).getSourceResId());
		// Playing starts KillNotificationService, which clears the notification if the task is
		// removed.
		assertEquals(KillNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The five actions the notification's buttons broadcast each need a registered receiver.
		for (String action : new String[] {"com.my.CUSTOM_INTENT", "com.my.CUSTOM_INTENTT", "com.my.CUSTOM_INTENTTT", "com.my.CUSTOM_INTENTTTT", "com.my.CUSTOM_INTENTTTTT"}) {
			assertTrue(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
		}
	}
	
	@Test
	public void startAsksForStorageThenListsTheBundledTracksAndMakesTheFolder() {
		// Built without start(), so no permission is granted: the activity asks and the list has
		// no adapter yet.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(((ListView) view(R.id.listview1)).getAdapter());
		// The second permission in the request is the storage write permission.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
		// Denied or granted, the answer to request 1000 goes on with the bundled tracks.
		activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(32, ((ListView) view(R.id.listview1)).getAdapter().getCount());
		assertEquals(FIRST, text(R.id.textview2));
		// The music folder is created after the answer, even a denial.
		assertTrue(new File(music).isDirectory());
	}
	
	@Test
	public void playingARowStartsItsTrackEverywhere() throws Exception {
		start();
		play(R.id.listview1, 2);
		assertTrue(player().isPlaying());
		assertEquals(View.VISIBLE, view(R.id.player).getVisibility());
		int[] at = new int[2];
		view(R.id.player).getLocationInWindow(at);
		// The mini player fits wholly inside the window while the list keeps a non-zero height.
		assertTrue(view(R.id.listview1).getHeight() > 0 && at[1] + view(R.id.player).getHeight() <= activity.getWindow().getDecorView().getHeight());
		assertEquals("Marwan Moussa Masafat", text(R.id.textview2));
		assertEquals("Marwan Moussa Masafat", text(R.id.txt_title));
		// Both bars take their maximum from the length the player reports.
		assertEquals(LENGTH, ((SeekBar) view(R.id.seekbar1)).getMax());
		assertEquals(LENGTH, ((SeekBar) view(R.id.seekbar2)).getMax());
		assertEquals(R.drawable.ic_pause_white, icon(playButton()));
		ListView list = view(R.id.listview1);
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.lin_lottie).getVisibility());
		// The equaliser animation shows only on the playing row.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.lin_lottie).getVisibility());
		assertNotNull(LottieCompositionFactory.fromAssetSync(app, "equa.json").getValue());
		assertEquals("Marwan Moussa Masafat", ((TextView) notification().findViewById(R.id.titlenoti)).getText());
		// Real time first lets the position updates run, then idle delivers what they posted, and
		// wait advances the disc's rotation animation.
		Thread.sleep(400);
		idle();
		wait(200);
		assertTrue(view(R.id.circleimageview1).getRotation() < 0);
	}
	
	@Test
	public void playButtonTogglesPlayback() {
		start();
		// The play button with no row picked yet plays the first track.
		playButton().performClick();
		idle();
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.ic_pause_white, icon(R.id.img_play));
		assertEquals(FIRST, ((TextView) notification().findViewById(R.id.titlenoti)).getText());
		// Pausing from the full player resets the mini player's icon and puts the disc back to 0
		// degrees.
		click(R.id.img_play);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.play, icon(playButton()));
		assertEquals(0f, view(R.id.circleimageview1).getRotation(), 0);
	}
	
	@Test
	public void nextGoesOnAndWrapsToTheFirst() {
		start();
		play(R.id.listview1, 0);
		click(R.id.imageview3);
		assertEquals(SECOND, text(R.id.textview2));
		assertTrue(player().isPlaying());
		// Row 31 is the last bundled track, so next from there wraps to the first.
		play(R.id.listview1, 31);
		click(R.id.img_next);
		assertEquals(FIRST, text(R.id.textview2));
		// While paused, next only loads the following track; play then plays that one.
		playButton().performClick();
		// Next while paused moves to the second track without starting it.
		click(R.id.imageview3);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.play, icon(playButton()));
		playButton().performClick();
		assertTrue(player().isPlaying());
		assertEquals(R.raw.marwanmoussabigmafia, shadowOf(player()).getSourceResId());
		assertEquals(SECOND, text(R.id.textview2));
	}
	
	@Test
	public void previousGoesBackAndWrapsToTheLast() {
		start();
		play(R.id.listview1, 1);
		// imageview8 and img_forward both step back; from the first track, img_forward wraps to
		// the last.
		click(R.id.imageview8);
		assertEquals(FIRST, text(R.id.textview2));
		click(R.id.img_forward);
		assertEquals(LAST, text(R.id.textview2));
	}
	
	@Test
	public void seekingMovesThePlayerAndBothBars() throws Exception {
		start();
		play(R.id.listview1, 0);
		SeekBar bar = view(R.id.seekbar1);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Drives the listener as a drag would: start tracking, set progress, stop tracking, which
		// seeks to 65000 ms.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(65000);
		listener.onStopTrackingTouch(bar);
		// The other bar follows on the player's next position tick.
		Thread.sleep(300);
		idle();
		// Compared in whole seconds, so position drift below a second does not fail the test.
		assertEquals(65, player().getCurrentPosition() / 1000);
		assertEquals(65, ((SeekBar) view(R.id.seekbar2)).getProgress() / 1000);
		assertEquals("01:05", text(R.id.time_current));
		assertEquals("01:05", text(R.id.txt_current));
		// Both duration labels show 206000 ms as 03:26.
		assertEquals("03:26", text(R.id.time_duration));
		assertEquals("03:26", text(R.id.txt_total));
		SeekBar full = view(R.id.seekbar2);
		shadowOf(full).getOnSeekBarChangeListener().onStartTrackingTouch(full);
		full.setProgress(125000);
		shadowOf(full).getOnSeekBarChangeListener().onStopTrackingTouch(full);
		Thread.sleep(300);
		idle();
		assertEquals(125, player().getCurrentPosition() / 1000);
		assertEquals(125, ((SeekBar) view(R.id.seekbar1)).getProgress() / 1000);
	}
	
	@Test
	public void shuffleTogglesAndTurnsRepeatOff() {
		start();
		// The first repeat press stores "2", so the next step can show shuffle turning it back to
		// "0".
		click(R.id.linear22);
		assertEquals("2", prefs("repeatt").getString("repeat", ""));
		click(R.id.linear21);
		assertEquals("true", prefs("shufle").getString("sh", ""));
		assertEquals("0", prefs("repeatt").getString("repeat", ""));
		// Shuffle on tints its icon with this colour.
		assertTrue(tinted(R.id.img_shufle, 0xFF03A9F4));
		click(R.id.linear_shufle);
		assertEquals("false", prefs("shufle").getString("sh", ""));
	}
	
	@Test
	public void repeatCyclesThroughItsModes() {
		start();
		// Both repeat buttons share one preference, which cycles "0", "2", "1" and back to "0".
		assertEquals("0", prefs("repeatt").getString("repeat", ""));
		click(R.id.linear22);
		assertEquals("2", prefs("repeatt").getString("repeat", ""));
		click(R.id.linear_repeat);
		assertEquals("1", prefs("repeatt").getString("repeat", ""));
		assertEquals(R.drawable.ic_repeat_one_white, icon(R.id.imageview12));
		click(R.id.linear22);
		assertEquals("0", prefs("repeatt").getString("repeat", ""));
		assertEquals(R.drawable.ic_repeat_white, icon(R.id.img_repeat));
	}
	
	@Test
	public void favoriteTogglesTheTrackAndTheHeart() {
		start();
		// Row 3 is bundled index 3, so its favourite flag is stored under key "t3" as the string
		// "true" or "false".
		play(R.id.listview1, 3);
		click(R.id.linear27);
		assertEquals("true", prefs("fav").getString("t3", ""));
		// Both hearts take the favourite tint; unmarking turns the full player's heart to the dark
		// colour.
		assertTrue(tinted(R.id.imageview17, 0xFFEF5350));
		assertTrue(tinted(R.id.img_fav, 0xFFEF5350));
		click(R.id.linear_fav);
		assertEquals("false", prefs("fav").getString("t3", ""));
		assertTrue(tinted(R.id.img_fav, 0xFF212121));
	}
	
	@Test
	public void favoritesPageListsAndPlaysTheFavorites() {
		// Committed before start so the activity reads them; they mark bundled tracks 2 and 5.
		prefs("fav").edit().putString("t2", "true").putString("t5", "true").commit();
		start();
		click(R.id.favorite);
		ListView favorites = view(R.id.listview2);
		assertEquals(View.VISIBLE, favorites.getVisibility());
		assertEquals(View.GONE, view(R.id.listview1).getVisibility());
		assertEquals(2, favorites.getAdapter().getCount());
		// The favourites list keeps bundled order, so its row 1 is track 5.
		assertEquals("Marwan Moussa Aloomek 05:06", row(R.id.listview2, 1));
		play(R.id.listview2, 1);
		assertEquals("Marwan Moussa Aloomek", text(R.id.textview2));
		assertTrue(tinted(R.id.imageview17, 0xFFEF5350));
		// Unmarking it there rebuilds the list without it.
		click(R.id.linear27);
		assertEquals(1, favorites.getAdapter().getCount());
	}
	
	@Test
	public void mainPageListsNewlyAddedFiles() throws Exception {
		start();
		// A file added after start shows up only once the main page's button rebuilds the list.
		device("new.mp3", 65000);
		click(R.id.main);
		assertEquals(33, ((ListView) view(R.id.listview1)).getAdapter().getCount());
		assertEquals("new 01:05", row(R.id.listview1, 0));
		assertEquals(FIRST + " 03:26", row(R.id.listview1, 1));
	}
	
	@Test
	public void themeIsSavedAppliedAndToggled() {
		prefs("dark").edit().putString("dark", "true").commit();
		start();
		// The saved dark theme colours the page before any press; each press flips the preference
		// and the colours.
		assertEquals(0xFF424242, ((ColorDrawable) view(R.id.linear1).getBackground()).getColor());
		assertEquals(R.drawable.brightness, icon(R.id.imageview11));
		click(R.id.imageview11);
		assertEquals("false", prefs("dark").getString("dark", ""));
		assertEquals(0xFFE0E0E0, ((ColorDrawable) view(R.id.linear1).getBackground()).getColor());
		assertEquals(R.drawable.dots, icon(R.id.imageview11));
		click(R.id.imageview11);
		assertEquals("true", prefs("dark").getString("dark", ""));
	}
	
	@Test
	public void drawerOpensAndItsItemsLeadOut() {
		start();
		click(R.id.imageview10);
		// The drawer slides in over the frames that follow.
		for (int frame = 0; frame < 20; frame++) {
			wait(50);
			view(R.id._drawer).computeScroll();
		}
		assertTrue(((DrawerLayout) view(R.id._drawer)).isDrawerOpen(GravityCompat.START));
		click(R.id.contact_us);
		Intent mail = started();
		// Contact opens a mail view with the subject "FeedBack".
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		assertEquals("FeedBack", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		click(R.id.more_apps);
		assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", started().getDataString());
		click(R.id.privacy_policy);
		assertEquals("https://privacy.example/home", started().getDataString());
		// Exit finishes the activity.
		click(R.id.exit);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void fullPlayerSubPlayerAndBack() {
		start();
		play(R.id.listview1, 0);
		click(R.id.linear20);
		assertEquals(View.VISIBLE, view(R.id.subPlayer).getVisibility());
		// linear20 shows the sub-player and turns its arrow to 270 degrees; a second press hides
		// it.
		assertEquals(270f, view(R.id.imageview4).getRotation(), 0);
		click(R.id.linear20);
		assertEquals(View.GONE, view(R.id.subPlayer).getVisibility());
		click(R.id.linear4);
		// linear4 opens the full player in place of the list page; img_return goes back.
		assertEquals(View.VISIBLE, view(R.id.linear10).getVisibility());
		assertEquals(View.GONE, view(R.id.linear1).getVisibility());
		click(R.id.img_return);
		assertEquals(View.VISIBLE, view(R.id.linear1).getVisibility());
		click(R.id.linear4);
		// Back from the full player shows the list, the next back only counts, the third leaves.
		activity.onBackPressed();
		assertEquals(View.GONE, view(R.id.linear10).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.linear1).getVisibility());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void volumeDialogSetsTheMusicVolume() {
		start();
		// The volume dialog's bar spans the music stream's range and sets the volume as it moves.
		click(R.id.linear24);
		SeekBar bar = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekbar1);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
	
	@Test
	public void notificationButtonsDriveThePlayer() {
		start();
		play(R.id.listview1, 1);
		// Starting from the second track, the notification's next goes to the third and previous
		// comes back.
		notification().findViewById(R.id.nextnoti).performClick();
		idle();
		assertEquals("Marwan Moussa Masafat", text(R.id.textview2));
		notification().findViewById(R.id.previous).performClick();
		idle();
		assertEquals(SECOND, text(R.id.textview2));
		notification().findViewById(R.id.onoff).performClick();
		idle();
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.play, icon(playButton()));
		notification().findViewById(R.id.onoff).performClick();
		idle();
		assertTrue(player().isPlaying());
		// The notification's exit stops playback and removes the notification.
		notification().findViewById(R.id.exit).performClick();
		idle();
		assertFalse(player().isPlaying());
		assertNull(notification());
	}
	
	@Test
	public void adsRunThroughTheStandIn() {
		start();
		assertTrue(view(R.id.adView) instanceof AdView);
		// The third press asks for an interstitial, which the stand-in never loads.
		for (int press = 0; press < 3; press++) {
			click(R.id.imageview3);
		}
		assertEquals("Marwan Moussa 3ash", text(R.id.textview2));
	}
	
	@Test
	public void taskRemovalClearsTheNotification() {
		start();
		play(R.id.listview1, 0);
		Intent service = shadowOf(app).getNextStartedService();
		// The service is built from the intent MainActivity started and given its start command
		// before the task is removed.
		Robolectric.buildService(KillNotificationService.class, service).create().startCommand(0, 1).get().onTaskRemoved(service);
		assertNull(notification());
	}
	
	@Test
	public void closingCancelsNotificationsReceiversAndPlayer() {
		// Closed while the storage prompt is still open, before anything was registered.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		start();
		play(R.id.listview1, 0);
		// Closing after play cancels every notification, unregisters the receivers and leaves the
		// player idle.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.my.CUSTOM_INTENT")));
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player()).getState());
	}
}
