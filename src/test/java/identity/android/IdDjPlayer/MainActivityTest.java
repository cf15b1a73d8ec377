/*
 * Drives MainActivity under Robolectric to check what the user sees and hears: the launch gate on
 * the stored terms agreement, each deck's play and pause button and spinning disc, the
 * crossfader's split of volume, disc scratching by touch, the options menu and the release of both
 * players on destroy. setUp records every MediaPlayer as it is created and registers the two song
 * paths with ShadowMediaPlayer, so the tests read the decks as players.get(0) and players.get(1).
 * The shared helpers launch, choose and touch stand in for the launcher, the music list and a
 * finger; MusicListActivityTest and TermOfUseActivityTest reuse launch. A test must call choose
 * before pressing play, because a deck only gets a song from the music list's result.
 */
package identity.android.IdDjPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.applipromotion.AppliPromotionWallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * These paths need no real files, because setUp registers them with ShadowMediaPlayer, which
	 * then serves them as media.
	 */
	private static final String SONG_ONE = "/sdcard/Music/one.mp3";
	private static final String SONG_TWO = "/sdcard/Music/two.mp3";

	/** The players in the order they are made: MainActivity's deck one, then deck two. */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// The listener fires inside MainActivity's own setup as well, so the list already holds
		// both decks' players by the time launch returns.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// the device's media files
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_ONE), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 0. A 5 s idle in a
		// test therefore stays well inside the song, and prepare finishes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_TWO), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Starts the app as the launcher does, with the terms of use agreed or not. */
	static ActivityController<MainActivity> launch(final boolean agreed) {
		final Context app = RuntimeEnvironment.getApplication();
		if (agreed) {
			// Storing false under the terms key is the recorded agreement. Without it,
			// MainActivity starts TermOfUseActivity first. commit writes synchronously, so the
			// value is in place before the activity reads it.
			app.getSharedPreferences(TermOfUseActivity.IDENTITY_ACTIVITY_PREF_KEY, Context.MODE_PRIVATE).edit()
					.putBoolean(TermOfUseActivity.KEY_SHOW_DIALOG_USER_PERMISSION, false).commit();
		}
		// The activity is built from the manifest's launcher intent rather than a bare one, and
		// the assertion proves MainActivity is the launcher entry.
		final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and makes the window visible, so views
		// have sizes and window positions.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Hands a deck the song that the music list returns for its Select button. */
	private static void choose(final MainActivity main, final int selectId, final String path) {
		// The click starts MusicListActivity for a result. Its intent carries a judge extra that
		// marks the deck that asked.
		main.findViewById(selectId).performClick();
		final Intent started = shadowOf(main).getNextStartedActivity();
		// Copying the started intent's judge back as RETURNJUDGE routes the song to the deck that
		// asked. MUSICTITLE follows the list's form of title, a fullwidth dash and a space, then
		// artist; here that is title t and artist a.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("FILETEXT", path)
				.putExtra("RETURNJUDGE", started.getIntExtra("judge", 0)).putExtra("MUSICTITLE", "t－ a"));
		// Runs whatever onActivityResult posted to the main thread before the test goes on to
		// press play.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(final Activity activity, final int action, final float x, final float y) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0. Dispatching through the
		// activity lets the window route the event by window coordinates, as a real touch would be
		// routed.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static int[] centreOf(final View view) {
		final int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates of the view's centre. For example, a view 200 px wide at window x 40
		// gives 140.
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	private static int backgroundOf(final View view) {
		// Identifies a button's image by the drawable resource it was inflated from, which the
		// drawable's shadow records.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchOpensTheTermsUntilAgreedThenShowsTheDecks() {
		// Without the stored agreement, the first thing the activity does is start the terms
		// screen.
		final MainActivity first = launch(false).get();
		assertEquals(TermOfUseActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// This second launch in the same test sees the agreement that launch(true) wrote.
		final MainActivity main = launch(true).get();
		assertNull(shadowOf(main).getNextStartedActivity());
		for (final int id : new int[] { R.id.DiscOne, R.id.DiscTwo, R.id.Btn_Player1, R.id.Btn_Player2,
				R.id.Btn_Select1, R.id.Btn_Select2, R.id.TvMedia1, R.id.TvMedia2 }) {
			assertTrue(main.findViewById(id).isShown());
		}
		final SeekBar crossfader = main.findViewById(R.id.PBVolume);
		assertEquals(7, crossfader.getMax());
		assertEquals(4, crossfader.getProgress());
		assertEquals(R.drawable.play, backgroundOf(main.findViewById(R.id.Btn_Player1)));
		// While the activity is in front, the hardware volume keys adjust the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());

		// the needles are drawn over the layout at both places
		final ViewGroup content = main.findViewById(android.R.id.content);
		// Keeps the last DrumKitsView found among the content frame's children. If there were
		// none, needles would stay null and the draw below would throw.
		View needles = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof MainActivity.DrumKitsView) {
				needles = content.getChildAt(i);
			}
		}
		final int width = main.getWindowManager().getDefaultDisplay().getWidth();
		final int height = main.getWindowManager().getDefaultDisplay().getHeight();
		final Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Only the needle overlay is drawn, into an offscreen bitmap the size of the display, so
		// every pixel comes from the needles alone.
		needles.draw(new Canvas(drawn));
		final int needle = Color.rgb(120, 144, 156);
		// The needles' top-left corners sit at 32% and 82% of the width and 25% of the height. Two
		// pixels in from each corner must be the needle grey. On a 320×470 display, for example,
		// the first point is (104, 119), since 102.4 truncates to 102 and 117.5 to 117.
		assertEquals(needle, drawn.getPixel((int) (width * 0.32) + 2, (int) (height * 0.25) + 2));
		assertEquals(needle, drawn.getPixel((int) (width * 0.82) + 2, (int) (height * 0.25) + 2));
		// The display's centre lies outside both needles, so that pixel stays fully transparent.
		assertEquals(0, drawn.getPixel(width / 2, height / 2));
	}

	@Test
	public void playPlaysTheChosenSongPressingAgainPausesAndPlayResumes() {
		final MainActivity main = launch(true).get();
		final MediaPlayer deckOne = players.get(0);
		final View play = main.findViewById(R.id.Btn_Player1);
		final ImageView disc = main.findViewById(R.id.DiscOne);
		choose(main, R.id.Btn_Select1, SONG_ONE);

		// Play on a deck that has a song starts that deck's player on the chosen file, sets the
		// disc animating and swaps the button to the stop image.
		play.performClick();
		assertTrue(deckOne.isPlaying());
		assertEquals(DataSource.toDataSource(SONG_ONE), shadowOf(deckOne).getDataSource());
		assertNotNull(disc.getAnimation());
		assertEquals(R.drawable.stop, backgroundOf(play));

		// Advancing the main looper clock by 5 s moves the shadow player's playback position
		// forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		play.performClick();
		assertFalse(deckOne.isPlaying());
		assertEquals(R.drawable.play, backgroundOf(play));
		// a paused disc does not answer touches
		final int[] centre = centreOf(disc);
		// The touch lands on the disc's centre in window coordinates, the same spot the scratch
		// test uses.
		touch(main, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		touch(main, MotionEvent.ACTION_UP, centre[0], centre[1]);
		assertFalse(deckOne.isPlaying());

		play.performClick();
		assertTrue(deckOne.isPlaying());
		// Resuming continues from the position reached before the pause instead of restarting at
		// 0.
		assertTrue(deckOne.getCurrentPosition() >= 5000);
	}

	@Test
	public void crossfaderFadesBetweenTheDecksWithinThePlayersVolumeRange() {
		final MainActivity main = launch(true).get();
		final SeekBar crossfader = main.findViewById(R.id.PBVolume);

		// No song is needed, because the volumes follow the crossfader on its own. At progress 2
		// of 7, deck one's left volume is 0.8 and deck two's right volume is 0; at 6 the two swap.
		// Both values lie inside MediaPlayer's 0 to 1 range.
		crossfader.setProgress(2);
		assertEquals(0.8f, shadowOf(players.get(0)).getLeftVolume(), 0);
		assertEquals(0f, shadowOf(players.get(1)).getRightVolume(), 0);

		crossfader.setProgress(6);
		assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0);
		assertEquals(0.8f, shadowOf(players.get(1)).getRightVolume(), 0);
	}

	@Test
	public void scratchingAPlayingDiscHoldsItAndDraggingJumpsBack() {
		final MainActivity main = launch(true).get();
		final MediaPlayer deckTwo = players.get(1);
		choose(main, R.id.Btn_Select2, SONG_TWO);
		main.findViewById(R.id.Btn_Player2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		final int[] centre = centreOf(main.findViewById(R.id.DiscTwo));

		// Pressing on a playing disc holds it, stopping the player, and lifting resumes it.
		touch(main, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		assertFalse(deckTwo.isPlaying());
		touch(main, MotionEvent.ACTION_UP, centre[0], centre[1]);
		assertTrue(deckTwo.isPlaying());

		// a drag to the left that ends lower goes back 2 s and plays on
		final int before = deckTwo.getCurrentPosition();
		touch(main, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		// The move goes 30 px left and 30 px down from the press point.
		touch(main, MotionEvent.ACTION_MOVE, centre[0] - 30, centre[1] + 30);
		// The seek is read as still pending because the shadow completes a seek on the looper,
		// which is not idled here. If before is 5000 ms, the target is 3000 ms.
		assertEquals(before - 2000, shadowOf(deckTwo).getPendingSeek());
		assertTrue(deckTwo.isPlaying());
	}

	@Test
	public void menuOpensTheRecommendedAppsWall() {
		final MainActivity main = launch(true).get();
		// The options menu is built straight onto a Robolectric menu instead of being opened
		// through the action bar.
		final RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		final MenuItem item = menu.getItem(0);
		// The only item the test reads must carry this fixed label.
		assertEquals("おすすめアプリ", item.getTitle().toString());

		main.onOptionsItemSelected(item);
		final Intent wall = shadowOf(main).getNextStartedActivity();
		assertEquals(AppliPromotionWallActivity.class.getName(), wall.getComponent().getClassName());
		// resolveActivity confirms that the wall activity is declared in the manifest; otherwise
		// starting it on a device would fail.
		assertNotNull(main.getPackageManager().resolveActivity(wall, 0));
		assertEquals(R.anim.applipromotion_wall_animation_zoom_in_with_fade_in,
				shadowOf(main).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void startMakesTheMusicFolderAndDestroyReleasesBothDecks() {
		// Marks external storage as mounted, so the activity can create the Music folder there
		// when it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File music = new File(Environment.getExternalStorageDirectory(), "Music");
		// The folder is absent before launch, so the later isDirectory check proves the activity
		// made it.
		assertFalse(music.exists());

		final ActivityController<MainActivity> controller = launch(true);
		assertTrue(music.isDirectory());

		final MainActivity main = controller.get();
		choose(main, R.id.Btn_Select1, SONG_ONE);
		choose(main, R.id.Btn_Select2, SONG_TWO);
		main.findViewById(R.id.Btn_Player1).performClick();
		main.findViewById(R.id.Btn_Player2).performClick();
		// The lifecycle is run to destroy while both decks are playing. END is the shadow's state
		// after release(), so both players must be released.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
}
