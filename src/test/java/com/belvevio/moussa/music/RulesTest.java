/*
 * Checks the rules the player's jobs rest on. These are the index maps between favourites rows and
 * bundled positions, next and previous staying on the favourites page and wrapping, what track end
 * does in each repeat and shuffle mode, and how device durations turn into minutes and seconds.
 * The constants are titles of bundled tracks 2, 5, 6 and 7.
 */
package com.belvevio.moussa.music;

import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: favorites index maps, wrapping, the repeat modes and durations. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Host {
	
	static final String MASAFAT = "Marwan Moussa Masafat";
	static final String ALOOMEK = "Marwan Moussa Aloomek";
	static final String ADRIANA = "Marwan Moussa Adriana Lima";
	static final String BATAL = "Marwan Moussa Batal 3alam";
	
	void favorites() {
		// Bundled tracks 2, 5 and 7 become favourites rows 0, 1 and 2.
		prefs("fav").edit().putString("t2", "true").putString("t5", "true").putString("t7", "true").commit();
		start();
		click(R.id.favorite);
	}
	
	void end() {
		// One second past the reported length, so the completion handler has fired.
		wait(LENGTH + 1000);
	}
	
	@Test
	public void favoritesPageMapsRowsBothWays() {
		favorites();
		SharedPreferences fav = prefs("fav");
		// "opos" plus a favourites row gives the bundled index, and "fpos" plus a bundled index
		// gives the favourites row.
		assertEquals("2", fav.getString("opos0", ""));
		assertEquals("7", fav.getString("opos2", ""));
		assertEquals("0", fav.getString("fpos2", ""));
		assertEquals("1", fav.getString("fpos5", ""));
		assertEquals("2", fav.getString("fpos7", ""));
	}
	
	@Test
	public void nextAndPreviousStayOnFavoritesAndWrap() {
		favorites();
		// From favourites row 1, next reaches row 2, then wraps to row 0; previous wraps back to
		// row 2, then returns to row 1.
		play(R.id.listview2, 1);
		click(R.id.imageview3);
		assertEquals(BATAL, text(R.id.textview2));
		click(R.id.imageview3);
		assertEquals(MASAFAT, text(R.id.textview2));
		click(R.id.imageview8);
		assertEquals(BATAL, text(R.id.textview2));
		click(R.id.imageview8);
		assertEquals(ALOOMEK, text(R.id.textview2));
	}
	
	/** Plays a main list row, then presses a player button on the favorites page. */
	String fromMainList(int row, int button) {
		click(R.id.main);
		play(R.id.listview1, row);
		click(R.id.favorite);
		click(button);
		// The title after the press, for the track the page's next or previous picked.
		return text(R.id.textview2);
	}
	
	@Test
	public void fromATrackThatIsNoFavoriteNextAndPreviousTakeTheNeighbouringFavorite() {
		favorites();
		// Bundled track 3 lies between favourites 2 and 5, so next gives 5 and previous gives 2;
		// track 6 lies between 5 and 7.
		assertEquals(ALOOMEK, fromMainList(3, R.id.imageview3));
		assertEquals(MASAFAT, fromMainList(3, R.id.imageview8));
		assertEquals(BATAL, fromMainList(6, R.id.imageview3));
		assertEquals(ALOOMEK, fromMainList(6, R.id.imageview8));
	}
	
	@Test
	public void trackEndFollowsTheRepeatMode() {
		start();
		play(R.id.listview1, 0);
		// Repeat "2" moves on to the second track at the end and keeps playing.
		click(R.id.linear22);
		end();
		assertEquals(JobsTest.SECOND, text(R.id.textview2));
		assertTrue(player().isPlaying());
		click(R.id.linear22);
		int created = players.size();
		end();
		assertEquals(JobsTest.SECOND, text(R.id.textview2));
		// Repeat "1" replays the same track through one new player.
		assertEquals(created + 1, players.size());
		assertTrue(player().isPlaying());
		click(R.id.linear22);
		created = players.size();
		end();
		// Repeat "0" stops at the end without a new player and puts the disc back to 0 degrees.
		assertEquals(created, players.size());
		assertFalse(player().isPlaying());
		assertEquals(0f, view(R.id.circleimageview1).getRotation(), 0);
	}
	
	@Test
	public void shuffleAtTrackEndPicksATrackOfThePage() {
		prefs("fav").edit().putString("t4", "true").commit();
		start();
		click(R.id.linear21);
		play(R.id.listview1, 0);
		end();
		// The third player shows that a shuffled track was loaded at the end.
		assertEquals(3, players.size());
		assertTrue(player().isPlaying());
		click(R.id.favorite);
		play(R.id.listview2, 0);
		end();
		// The only favourite is track 4, so a shuffle on this page can only pick it.
		assertEquals("Marwan Moussa 7adota Almany", text(R.id.textview2));
		assertTrue(player().isPlaying());
		// Repeat pressed while shuffling turns shuffle off and repeats the list.
		click(R.id.linear22);
		assertEquals("false", prefs("shufle").getString("sh", ""));
		assertEquals("2", prefs("repeatt").getString("repeat", ""));
	}
	
	@Test
	public void deviceDurationsReadAsMinutesAndSeconds() throws Exception {
		device("a.mp3", 185000);
		device("b.mp3", 190000);
		// An mp3 whose metadata gives no duration.
		Files.write(new File(music, "c.mp3").toPath(), "tone".getBytes());
		start();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Device file order is not fixed, so the rows are checked as a set.
			rows.add(row(R.id.listview1, i));
		}
		assertTrue(rows.toString(), rows.contains("a 03:05"));
		assertTrue(rows.toString(), rows.contains("b 03:10"));
		// A file whose metadata gives no duration shows 00:00.
		assertTrue(rows.toString(), rows.contains("c 00:00"));
	}
}
