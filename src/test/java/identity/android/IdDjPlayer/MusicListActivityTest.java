/*
 * Exercises MusicListActivity, the screen each deck's Select button opens to pick a track from the
 * device's media store, together with MainActivity receiving that choice. setUp inserts two audio
 * rows, One by Artist A and Two by Artist B, reads back the path the store assigned to each, and
 * registers that path with ShadowMediaPlayer so a deck can play it. openList presses Select and
 * builds the list from the exact intent MainActivity started, so the list sees that deck's judge.
 * tap clicks a row and relays the list's result code and intent to MainActivity, as the system
 * would.
 */
package identity.android.IdDjPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
	/**
	 * Players in creation order, filled by the listener in setUp; index 0 is deck one, as in
	 * MainActivityTest.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	/** The files of the two tracks that the device's media store holds. */
	private final List<String> files = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (final String[] track : new String[][] { { "One", "Artist A" }, { "Two", "Artist B" } }) {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, track[0] + ".mp3");
			values.put(MediaStore.Audio.Media.TITLE, track[0]);
			values.put(MediaStore.Audio.Media.ARTIST, track[1]);
			// The row is queried back because its DATA path is assigned by the store, not by this
			// test.
			final Cursor row = resolver.query(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
			row.moveToFirst();
			files.add(row.getString(0));
			// The same 60 s, no-delay media info that MainActivityTest gives its songs.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(row.getString(0)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	/** Presses a deck's Select button and opens the music list that it starts. */
	private static MusicListActivity openList(final MainActivity main, final int selectId) {
		main.findViewById(selectId).performClick();
		// The list is built from the Select button's own intent and run to resumed.
		return Robolectric.buildActivity(MusicListActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.get();
	}

	/** Taps a row and hands the list's result back to the decks. */
	private static Intent tap(final MainActivity main, final MusicListActivity list, final int row) {
		final ListView view = list.findViewById(R.id.list_view);
		shadowOf(view).performItemClick(row);
		// A tap on a row finishes the list straight away.
		assertTrue(list.isFinishing());
		final Intent result = shadowOf(list).getResultIntent();
		// receiveResult delivers to MainActivity's onActivityResult, matched against the intent
		// the Select button started.
		shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void theListShowsEachTrackAndATapReturnsIt() {
		final MainActivity main = MainActivityTest.launch(true).get();
		final MusicListActivity list = openList(main, R.id.Btn_Select2);
		final ListView view = list.findViewById(R.id.list_view);
		// There is one child view per inserted track, and row 1 shows the second one inserted.
		assertEquals(2, view.getChildCount());
		assertEquals("Two", ((TextView) view.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("Artist B", ((TextView) view.getChildAt(1).findViewById(R.id.artist)).getText().toString());

		final Intent result = tap(main, list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(files.get(1), result.getStringExtra("FILETEXT"));
		// The title joins the track title, a fullwidth dash and a space, then the artist.
		assertEquals("Two－ Artist B", result.getStringExtra("MUSICTITLE"));
		// The judge that Select2 sent comes back unchanged, which is how MainActivity picks deck
		// two.
		assertEquals(MainActivity.INT_JUDGETWO, result.getIntExtra("RETURNJUDGE", 0));
		// The toast shows the chosen file's path.
		assertEquals(files.get(1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachDeckKeepsItsOwnSong() {
		final MainActivity main = MainActivityTest.launch(true).get();
		// Each deck opens its own list, so two results with different judges must land on
		// different decks.
		tap(main, openList(main, R.id.Btn_Select1), 0);
		tap(main, openList(main, R.id.Btn_Select2), 1);
		assertEquals("One－ Artist A", ((TextView) main.findViewById(R.id.TvMedia1)).getText().toString());
		assertEquals("Two－ Artist B", ((TextView) main.findViewById(R.id.TvMedia2)).getText().toString());

		main.findViewById(R.id.Btn_Player1).performClick();
		assertTrue(players.get(0).isPlaying());
		// Deck one plays row 0's file, not deck two's later choice.
		assertEquals(DataSource.toDataSource(files.get(0)), shadowOf(players.get(0)).getDataSource());
	}

	@Test
	public void anotherJudgeReturnsNoSong() {
		// Built without MainActivity and with judge 5, the list returns no song: a tap still
		// finishes it, but with RESULT_CANCELED and no result intent.
		final MusicListActivity list = Robolectric
				.buildActivity(MusicListActivity.class, new Intent().putExtra("judge", 5)).setup().get();
		shadowOf((ListView) list.findViewById(R.id.list_view)).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		assertNull(shadowOf(list).getResultIntent());
	}
}
