package identity.android.IdDjPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivityTest.SONG_ONE),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The device's audio table, in the old media store's column order (1: _data, 7: title). */
	private static void giveTracks() {
		final RoboCursor tracks = new RoboCursor() {
			@Override
			public void registerContentObserver(final ContentObserver observer) {
			}

			@Override
			public void registerDataSetObserver(final DataSetObserver observer) {
			}
		};
		tracks.setColumnNames(Arrays.asList("_id", "_data", "_display_name", "_size", "mime_type", "date_added",
				"date_modified", "title", "artist"));
		tracks.setResults(new Object[][] {
				{ 1L, MainActivityTest.SONG_ONE, "one.mp3", 1, "audio/mpeg", 0, 0, "One", "Artist A" },
				{ 2L, MainActivityTest.SONG_TWO, "two.mp3", 1, "audio/mpeg", 0, 0, "Two", "Artist B" } });
		// in place of Robolectric's newer media store, whose columns stand in another order
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tracks);
	}

	/** Presses a deck's Select button and opens the music list that it starts. */
	private static MusicListActivity openList(final MainActivity main, final int selectId) {
		giveTracks();
		main.findViewById(selectId).performClick();
		return Robolectric.buildActivity(MusicListActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.get();
	}

	/** Taps a row and hands the list's result back to the decks. */
	private static Intent tap(final MainActivity main, final MusicListActivity list, final int row) {
		final ListView view = list.findViewById(R.id.list_view);
		shadowOf(view).performItemClick(row);
		assertTrue(list.isFinishing());
		final Intent result = shadowOf(list).getResultIntent();
		shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void theListShowsEachTrackAndATapReturnsIt() {
		final MainActivity main = MainActivityTest.launch(true).get();
		final MusicListActivity list = openList(main, R.id.Btn_Select2);
		final ListView view = list.findViewById(R.id.list_view);
		assertEquals(2, view.getChildCount());
		assertEquals("Two", ((TextView) view.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("Artist B", ((TextView) view.getChildAt(1).findViewById(R.id.artist)).getText().toString());

		final Intent result = tap(main, list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(MainActivityTest.SONG_TWO, result.getStringExtra("FILETEXT"));
		assertEquals("Two－ Artist B", result.getStringExtra("MUSICTITLE"));
		assertEquals(9, result.getIntExtra("RETURNJUDGE", 0));
		assertEquals(MainActivityTest.SONG_TWO, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachDeckKeepsItsOwnSong() {
		final MainActivity main = MainActivityTest.launch(true).get();
		tap(main, openList(main, R.id.Btn_Select1), 0);
		tap(main, openList(main, R.id.Btn_Select2), 1);
		assertEquals("One－ Artist A", ((TextView) main.findViewById(R.id.TvMedia1)).getText().toString());
		assertEquals("Two－ Artist B", ((TextView) main.findViewById(R.id.TvMedia2)).getText().toString());

		main.findViewById(R.id.Btn_Player1).performClick();
		assertTrue(players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource(MainActivityTest.SONG_ONE), shadowOf(players.get(0)).getDataSource());
	}

	@Test
	public void anotherJudgeReturnsNoSong() {
		giveTracks();
		final MusicListActivity list = Robolectric
				.buildActivity(MusicListActivity.class, new Intent().putExtra("judge", 5)).setup().get();
		shadowOf((ListView) list.findViewById(R.id.list_view)).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		assertNull(shadowOf(list).getResultIntent());
	}
}
