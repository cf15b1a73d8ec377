/*
 * Runs a two-deck DJ screen in which each deck loads a chosen audio file, spins a disc image while
 * playing and reacts to touches and drags on its own rectangle of the screen. Song choice is
 * handed to MusicListActivity; its result, tagged with the deck's judge value, fills that deck's
 * path, title and flags, and the next Play press loads the file. A SeekBar acts as a crossfader,
 * mapping eight positions to fixed volume pairs for the two MediaPlayers. Touch handling in
 * onTouchEvent pauses and resumes a deck, then forwards every event to a GestureDetector whose
 * onScroll jumps back in the song and turns the disc. Both decks share the rotation angle,
 * duration and screen size fields, and each player lives from construction until onDestroy
 * releases it.
 */
package identity.android.IdDjPlayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ngigroup.adstir.AdstirView;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.applipromotion.AppliPromotionWallActivity;

/**
 * Acts as its own click, animation and gesture listener, so the one onClick and onScroll below
 * serve both decks by checking view ids and screen rectangles.
 */
public class MainActivity extends IdentityActivity_ver1 implements View.OnClickListener, Animation.AnimationListener,
		GestureDetector.OnGestureListener {
	// touch area of disc one
	int DiscOneLX;// left
	/**
	 * Pixel bounds filled once in onCreate from the screen size; touch checks use strict
	 * comparisons, so a point exactly on an edge counts as outside.
	 */
	int DiscOneRX;// right
	int DiscOneUY;// top
	int DiscOneDY;// bottom
	// touch area of disc two
	int DiscTwoLX;// left
	int DiscTwoRX;// right
	int DiscTwoUY;// top
	int DiscTwoDY;// bottom

	// judge values passed to and returned from MusicListActivity
	final static int INT_JUDGEONE = 1;
	/**
	 * Sent to MusicListActivity as the "judge" extra, expected back as "RETURNJUDGE", and reused
	 * as the Handler message code, so all three uses must stay in step.
	 */
	final static int INT_JUDGETWO = 9;
	/**
	 * Menu.FIRST is 1, so this id is 3; onOptionsItemSelected matches on it.
	 */
	private final static int MENU_APPLI = Menu.FIRST + 2;

	/**
	 * Replaced with a new object on each touch and scroll, so these fields always hold the
	 * animation last started on each disc.
	 */
	private RotateAnimation RotateDiscOne;
	private RotateAnimation RotateDiscTwo;

	private Button BtnMedia1;
	private Button BtnMedia2;
	private Button BtnSelect1;
	private Button BtnSelect2;

	private SeekBar SBVolume;
	private AudioManager AmManager;
	private TextView TvVolume;
	private float MaxVolume;
	private int ringVolume;

	private boolean boolDiscOneBtnStopFlag;
	private boolean boolDiscTwoBtnStopFlag;

	// true from a song's choice until Play first loads it; after that Play resumes
	private boolean boolDiscOneNewSongFlag;
	private boolean boolDiscTwoNewSongFlag;

	private float width, height;

	// disc images
	private ImageView IvDiscOne;

	private ImageView IvDiscTwo;

	/**
	 * Built in onCreate from the external storage root; the music folder is created there only
	 * when storage is mounted.
	 */
	private String StrMusicPath = "";

	/**
	 * Absolute path handed back by MusicListActivity; PlaySongOne loads it on the first Play press
	 * after a choice.
	 */
	private String StrFileOne = "";

	private String StrFileTwo = "";

	// song title
	private String StrTitle = "";

	private AdstirView adstirView;

	private TextView MediaTitle1;

	private TextView MediaTitle2;

	File path;

	// sound effects
	int[] IntSounds;
	/**
	 * Holds one loaded sound; IntSounds[0] keeps the id that load returned.
	 */
	SoundPool soundPool;
	int MAX_SOUNDS = 1;

	LinearLayout layout = null;

	// handler
	private final Handler HText = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Runs on the main thread after onActivityResult returns; the message names the
			// judge of the disc that chose the song.
			if (msg.what == INT_JUDGEONE) {
				MediaTitle1.setText(StrTitle);
			} else if (msg.what == INT_JUDGETWO) {
				MediaTitle2.setText(StrTitle);
			}
		}

	};

	// players for the two discs
	private MediaPlayer MpDiscOne = new MediaPlayer();
	/**
	 * Created with the activity and reused for every song, since PlaySongOne and PlaySongTwo reset
	 * rather than replace them.
	 */
	private MediaPlayer MpDiscTwo = new MediaPlayer();

	// boolean
	private boolean boolSelectDisc1 = false;
	/**
	 * True means the next Play press starts the deck and false means it pauses it; a song choice
	 * and a pause both set it to true.
	 */
	private boolean boolSelectDisc2 = false;

	/**
	 * Shared by every rotation built in this class: 360 degrees over 1000 ms is one turn per
	 * second.
	 */
	float toDegrees = 360.0f;
	private long durationMillis = 1000;

	// whether the discs react to touches
	private boolean DiscOneTouchFlag = false;
	/**
	 * Set true only when Play starts a deck and false when it pauses, so touches and scrolls reach
	 * only a playing deck.
	 */
	private boolean DiscTwoTouchFlag = false;

	// gesture detector for scratching
	private GestureDetector GDDetector;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// SE start
		IntSounds = new int[MAX_SOUNDS];
		// One stream at most, on the music stream; the last argument is the sample-rate quality, 0
		// here.
		soundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
		// Priority 1; the id returned is what a later play call on soundPool would need.
		IntSounds[0] = soundPool.load(this, R.raw.p1_se037, 1);
		// SE end

		// view drawing the needles
		DrumKitsView mDrumKitsView = new DrumKitsView(this);
		// Adds a transparent overlay on top of the inflated layout that draws the two needle
		// bitmaps.
		addContentView(mDrumKitsView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// screen size
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();

		// Display sizes in pixels; both the touch rectangles below and DrumKitsView derive
		// positions from them.
		width = display.getWidth();
		height = display.getHeight();

		// disc one touch area
		DiscOneLX = (int) (width * 0.05);
		// For an 800x480 screen disc one spans x 40..280 and y 144..384; disc two below spans x
		// 480..720 over the same rows.
		DiscOneRX = (int) (width * 0.35);
		DiscOneUY = (int) (height * 0.3);
		DiscOneDY = (int) (height * 0.8);

		// disc two touch area
		DiscTwoLX = (int) (width * 0.6);
		DiscTwoRX = (int) (width * 0.9);
		DiscTwoUY = (int) (height * 0.3);
		DiscTwoDY = (int) (height * 0.8);

		IvDiscOne = findViewById(R.id.DiscOne);
		IvDiscTwo = findViewById(R.id.DiscTwo);

		// endless rotation around the image centre
		RotateDiscOne = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 360 degrees per 1000 ms gives one turn per second at constant speed, repeated forever.
		// The 0.5f pivots are relative to the image, half its size.
		RotateDiscOne.setDuration(durationMillis);
		RotateDiscOne.setRepeatCount(Animation.INFINITE);
		RotateDiscOne.setInterpolator(new LinearInterpolator());

		RotateDiscTwo = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		RotateDiscTwo.setDuration(durationMillis);
		RotateDiscTwo.setRepeatCount(Animation.INFINITE);
		RotateDiscTwo.setInterpolator(new LinearInterpolator());

		// volume
		TvVolume = new TextView(this);
		addContentView(TvVolume, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		AmManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ringVolume = AmManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 2;
		// SeekBar used as crossfader
		final ColorDrawable colorDrawable = new ColorDrawable(Color.alpha(1));
		// Color.alpha(1) takes the top byte of 1, which is 0, so the progress drawable is fully
		// transparent and only the lever background shows.
		SBVolume = findViewById(R.id.PBVolume);
		SBVolume.setBackgroundResource(R.drawable.lever_bg);
		SBVolume.setProgressDrawable(colorDrawable);
		// Crossfader positions run 0..7 and start at 4, matching the 0.4/0.4 levels set below.
		SBVolume.setMax(7);
		MaxVolume = AmManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SBVolume.setProgress(4);

		// Matches the starting position 4 only roughly; the listener sets 0.4/0.5 and 0.5/0.4 once
		// the bar is moved back there.
		MpDiscOne.setVolume(0.4f, 0.4f);
		MpDiscTwo.setVolume(0.4f, 0.4f);
		// Each position change replaces both players' volumes, so the crossfader never keeps a
		// level set elsewhere.
		SBVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, final boolean fromUser) {
				// Volumes run 0..1. Positions 0 and 1 play deck one alone, 7 deck two alone.
				// Position 4 tilts each deck slightly towards one side.
				switch (progress) {
				case 0:
				case 1:
					MpDiscOne.setVolume(1, 1);
					MpDiscTwo.setVolume(0, 0);
					break;
				case 2:
					MpDiscOne.setVolume(0.8f, 0.8f);
					MpDiscTwo.setVolume(0, 0);
					break;

				case 3:
					MpDiscOne.setVolume(0.7f, 0.7f);
					MpDiscTwo.setVolume(0.2f, 0.2f);
					break;
				case 4:
					MpDiscOne.setVolume(0.4f, 0.5f);
					MpDiscTwo.setVolume(0.5f, 0.4f);
					break;
				case 5:
					MpDiscOne.setVolume(0.2f, 0.2f);
					MpDiscTwo.setVolume(0.7f, 0.7f);
					break;
				case 6:
					MpDiscOne.setVolume(0, 0);
					MpDiscTwo.setVolume(0.8f, 0.8f);
					break;
				case 7:
					MpDiscOne.setVolume(0, 0);
					MpDiscTwo.setVolume(1, 1);
					break;

				}

			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {

			}
		});

		// disc one buttons
		BtnMedia1 = findViewById(R.id.Btn_Player1);
		BtnMedia1.setOnClickListener(this);
		BtnSelect1 = findViewById(R.id.Btn_Select1);
		BtnSelect1.setOnClickListener(this);

		// disc two buttons
		BtnMedia2 = findViewById(R.id.Btn_Player2);
		BtnMedia2.setOnClickListener(this);
		BtnSelect2 = findViewById(R.id.Btn_Select2);
		BtnSelect2.setOnClickListener(this);

		MediaTitle1 = findViewById(R.id.TvMedia1);
		MediaTitle2 = findViewById(R.id.TvMedia2);

		// this activity handles the OnGestureListener callbacks
		GDDetector = new GestureDetector(this);

		// Concatenation relies on the File's toString giving the storage root path.
		StrMusicPath = Environment.getExternalStorageDirectory() + "/Music/";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// SD card is available
			path = new File(StrMusicPath);

			// mkdir creates only the last folder level and its result is not checked.
			if (!path.exists()) {
				// create the music folder
				path.mkdir();
			}
		}
		// volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Inflates a banner layout and places it over the content at full width.
		final LayoutInflater inflater = getLayoutInflater();
		final View view2 = inflater.inflate(R.layout.fluctviewtop, null);
		addContentView(view2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both players are stopped before release; release frees native resources, so neither
		// player can be used after this.
		MpDiscOne.stop();
		MpDiscTwo.stop();
		MpDiscOne.release();
		MpDiscTwo.release();
		soundPool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds a single item with id MENU_APPLI and order 4 to whatever the parent class placed in
		// the menu.
		menu.add(0, MENU_APPLI, 4, "\u304a\u3059\u3059\u3081\u30a2\u30d7\u30ea");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);
		// Only MENU_APPLI has an action; every item still returns true as handled.
		switch (item.getItemId()) {
		case MENU_APPLI: {

			final Intent intentAppli = new Intent(this,
					AppliPromotionWallActivity.class);
			startActivity(intentAppli);

			// Must follow startActivity directly to replace the default transition with these two
			// animations.
			overridePendingTransition(
					R.anim.applipromotion_wall_animation_zoom_in_with_fade_in,
					R.anim.applipromotion_wall_animation_open_exit);
			break;
		}
		}
		return true;
	}

	// onClick
	@Override
	public void onClick(final View v) {
		Intent intentOne;
		Intent intentTwo;
		// Play buttons toggle their deck; select buttons open the song list for one deck.
		switch (v.getId()) {
		// disc one play / pause
		case R.id.Btn_Player1:
			// A newly chosen song is loaded from the beginning; after Pause, Play resumes it.
			if (boolSelectDisc1) {
				// The new-song flag is cleared even if loading throws inside PlaySongOne, so the
				// next press calls start on the player as it stands.
				if (boolDiscOneNewSongFlag) {
					PlaySongOne(StrFileOne);
					boolDiscOneNewSongFlag = false;
				} else {
					MpDiscOne.start();
				}
				// Restarts the stored infinite rotation from 0 degrees, dropping any hold or
				// scroll animation left on the image.
				IvDiscOne.startAnimation(RotateDiscOne);
				RotateDiscOne.setAnimationListener(this);
				boolSelectDisc1 = false;

				BtnMedia1.setBackgroundResource(R.drawable.stop);// show stop image
				boolDiscOneBtnStopFlag = true;
				DiscOneTouchFlag = true;

			} else {
				boolDiscOneBtnStopFlag = true;
				// Pausing keeps the position, so the next Play press continues from here unless a
				// new song was chosen meanwhile.
				MpDiscOne.pause();
				boolSelectDisc1 = true;

				BtnMedia1.setBackgroundResource(R.drawable.play);// show play image
				boolDiscOneBtnStopFlag = false;
				DiscOneTouchFlag = false;
			}
			break;

		// disc two play / pause
		case R.id.Btn_Player2:
			if (boolSelectDisc2) {
				if (boolDiscTwoNewSongFlag) {
					PlaySongTwo(StrFileTwo);
					boolDiscTwoNewSongFlag = false;
				} else {
					MpDiscTwo.start();
				}
				IvDiscTwo.startAnimation(RotateDiscTwo);
				RotateDiscTwo.setAnimationListener(this);
				boolSelectDisc2 = false;

				BtnMedia2.setBackgroundResource(R.drawable.stop);// show stop image
				boolDiscTwoBtnStopFlag = true;
				DiscTwoTouchFlag = true;

			} else {
				boolDiscTwoBtnStopFlag = true;
				MpDiscTwo.pause();
				boolSelectDisc2 = true;
				BtnMedia2.setBackgroundResource(R.drawable.play);// show play image
				boolDiscTwoBtnStopFlag = false;
				DiscTwoTouchFlag = false;
			}
			break;
		// disc one song selection
		case R.id.Btn_Select1:
			// Both decks use request code 0; the deck is told apart only by the judge extra that
			// comes back in the result.
			intentOne = new Intent(getApplicationContext(),
					MusicListActivity.class);
			intentOne.putExtra("judge", INT_JUDGEONE);
			startActivityForResult(intentOne, 0);
			break;
		// disc two song selection
		case R.id.Btn_Select2:
			intentTwo = new Intent(getApplicationContext(),
					MusicListActivity.class);
			intentTwo.putExtra("judge", INT_JUDGETWO);
			startActivityForResult(intentTwo, 0);
			break;

		default:
			break;

		}
	}

	// result of MusicListActivity
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		// A cancelled or failed choice leaves the deck's path, title and flags as they were.
		if (resultCode == RESULT_OK) {
			StrTitle = "";

			final Bundle extrasJudge = intent.getExtras();
			// getInt returns 0 when the key is absent, which falls to the default branch and
			// changes nothing.
			final int IntJudge = extrasJudge.getInt("RETURNJUDGE");
			switch (IntJudge) {
			case INT_JUDGEONE:

				final Bundle extrasOne = intent.getExtras();
				if (extrasOne != null) {
					// A choice made while the deck plays takes effect on the next Play press,
					// which first pauses because boolSelectDisc1 was false, and then loads this
					// file on the press after.
					StrFileOne = extrasOne.getString("FILETEXT");
					// song title
					StrTitle = extrasOne.getString("MUSICTITLE");
					// Queued, not run now.
					HText.sendEmptyMessage(INT_JUDGEONE);

					Toast.makeText(getApplicationContext(), StrFileOne,
							Toast.LENGTH_SHORT).show();

					// Arms the Play button to start and marks the path as not yet loaded.
					boolSelectDisc1 = true;
					boolDiscOneNewSongFlag = true;

				}
				break;

			case INT_JUDGETWO:
				final Bundle extrasTwo = intent.getExtras();
				if (extrasTwo != null) {
					StrFileTwo = "";

					if (extrasTwo != null) {
						StrFileTwo = extrasTwo.getString("FILETEXT");
					}
					// song title
					StrTitle = extrasTwo.getString("MUSICTITLE");
					HText.sendEmptyMessage(INT_JUDGETWO);

					Toast.makeText(getApplicationContext(), StrFileTwo,
							Toast.LENGTH_SHORT).show();

					boolSelectDisc2 = true;
					boolDiscTwoNewSongFlag = true;

				}
				break;

			default:
				break;
			}

		}
	}

	// disc one playback
	private void PlaySongOne(final String songPath) {
		try {
			// reset returns the player to its idle state, so a new data source can be set whatever
			// it was doing before.
			MpDiscOne.reset();
			MpDiscOne.setDataSource(songPath);
			// prepare is synchronous and blocks the main thread until the file is ready to play.
			MpDiscOne.prepare();
			MpDiscOne.start();

		} catch (final IOException e) {
			// Only IOException is caught and logged under the app name; the deck's flags are not
			// rolled back.
			Log.v(getString(R.string.app_name), e.getMessage());
		}
	}

	// disc two playback
	private void PlaySongTwo(final String songPath) {
		try {
			MpDiscTwo.reset();
			MpDiscTwo.setDataSource(songPath);
			MpDiscTwo.prepare();
			MpDiscTwo.start();

		} catch (final IOException e) {
			Log.v(getString(R.string.app_name), e.getMessage());
		}
	}

	/**
	 * All three animation callbacks are empty; the listener is attached only to meet the
	 * interface.
	 */
	@Override
	public void onAnimationEnd(final Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void onAnimationStart(final Animation animation) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session with the start of the visible lifecycle; onStop closes it, so
		// the two calls stay paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Coordinates are relative to the activity's window, compared against rectangles computed
		// from the full display size.
		final int eventX = (int) event.getX();// x coordinate
		final int eventY = (int) event.getY();// y coordinate
		// touching a playing disc holds it still until released
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both decks are checked independently, but their rectangles do not overlap, so one
			// touch reaches at most one deck.
			if (DiscOneTouchFlag) {
				if (eventX > DiscOneLX && eventX < DiscOneRX
						&& eventY > DiscOneUY && eventY < DiscOneDY) {
					// Holding a playing disc pauses its player and swaps in a 0-to-0 rotation,
					// which freezes the image at its rest angle.
					MpDiscOne.pause();

					RotateDiscOne = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					RotateDiscOne.setDuration(durationMillis);
					IvDiscOne.startAnimation(RotateDiscOne);
					RotateDiscOne.setAnimationListener(this);

				}

			}
			if (DiscTwoTouchFlag) {
				if (eventX > DiscTwoLX && eventX < DiscTwoRX
						&& eventY > DiscTwoUY && eventY < DiscTwoDY) {
					MpDiscTwo.pause();
					RotateDiscTwo = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					RotateDiscTwo.setDuration(durationMillis);
					IvDiscTwo.startAnimation(RotateDiscTwo);
					RotateDiscTwo.setAnimationListener(this);

				}

			}
		}

		// Lifting the finger inside the rectangle resumes playback and a fresh endless
		// one-turn-per-second spin.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (DiscOneTouchFlag) {
				if (eventX > DiscOneLX && eventX < DiscOneRX
						&& eventY > DiscOneUY && eventY < DiscOneDY) {
					MpDiscOne.start();

					RotateDiscOne = new RotateAnimation(0, toDegrees,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					RotateDiscOne.setDuration(durationMillis);
					RotateDiscOne.setRepeatCount(Animation.INFINITE);
					RotateDiscOne.setInterpolator(new LinearInterpolator());
					IvDiscOne.startAnimation(RotateDiscOne);
					RotateDiscOne.setAnimationListener(this);

				}

			}
			if (DiscTwoTouchFlag) {
				if (eventX > DiscTwoLX && eventX < DiscTwoRX
						&& eventY > DiscTwoUY && eventY < DiscTwoDY) {
					MpDiscTwo.start();

					RotateDiscTwo = new RotateAnimation(0, toDegrees,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					RotateDiscTwo.setDuration(durationMillis);
					RotateDiscTwo.setRepeatCount(Animation.INFINITE);
					RotateDiscTwo.setInterpolator(new LinearInterpolator());
					IvDiscTwo.startAnimation(RotateDiscTwo);
					RotateDiscTwo.setAnimationListener(this);

				}
			}
		}
		// Passes every event on, including the ones handled above, so onScroll can react to drags
		// that begin on a disc.
		return GDDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		// Only onScroll carries logic; the other gesture callbacks return false or do nothing.
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {

	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		// e1 is the down event that started the drag, so the rectangle test uses where the finger
		// first landed.
		float dragY;
		final int eventX = (int) e1.getX();// x coordinate
		final int eventY = (int) e1.getY();// y coordinate
		// scratching a disc jumps back two seconds and turns the image
		if (DiscOneTouchFlag) {
			if (eventX > DiscOneLX && eventX < DiscOneRX && eventY > DiscOneUY
					&& eventY < DiscOneDY) {
				// distanceX is the previous minus the current x, so a value above 2 means at least
				// 2 px of leftward motion since the last callback, while the finger is below its
				// starting point.
				if (distanceX > 2 && e2.getY() > e1.getY()) {

					int CurrentTimeOne = MpDiscOne.getCurrentPosition();
					// Each qualifying callback jumps back again: at 10000 ms one step seeks to
					// 8000 ms, and several callbacks in one drag step back repeatedly.
					CurrentTimeOne -= 2000;
					MpDiscOne.seekTo(CurrentTimeOne);
					MpDiscOne.start();
				}
				// Total vertical drag since the finger went down, in pixels, used as a starting
				// angle.
				dragY = e2.getY() - e1.getY();

				// Starts the turn at minus the drag: 90 px down starts at -90 degrees and sweeps
				// to 360 over 1000 ms, then repeats that sweep.
				RotateDiscOne = new RotateAnimation(-dragY, toDegrees, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				RotateDiscOne.setDuration(durationMillis);
				RotateDiscOne.setRepeatCount(Animation.INFINITE);
				RotateDiscOne.setInterpolator(new LinearInterpolator());
				IvDiscOne.startAnimation(RotateDiscOne);
				RotateDiscOne.setAnimationListener(this);
			}
		}

		if (DiscTwoTouchFlag) {
			if (eventX > DiscTwoLX && eventX < DiscTwoRX && eventY > DiscTwoUY
					&& eventY < DiscTwoDY) {
				if (distanceX > 2 && e2.getY() > e1.getY()) {
					int CurrentTimeTwo = MpDiscTwo.getCurrentPosition();
					CurrentTimeTwo -= 2000;
					MpDiscTwo.seekTo(CurrentTimeTwo);
					MpDiscTwo.start();
				}
				dragY = e2.getY() - e1.getY();
				RotateDiscTwo = new RotateAnimation(-dragY, toDegrees, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				RotateDiscTwo.setDuration(durationMillis);
				RotateDiscTwo.setRepeatCount(Animation.INFINITE);
				RotateDiscTwo.setInterpolator(new LinearInterpolator());
				IvDiscTwo.startAnimation(RotateDiscTwo);
				RotateDiscTwo.setAnimationListener(this);
			}
		}
		// Claims every scroll, even one outside both discs.
		return true;
	}

	@Override
	public void onShowPress(final MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}

	/**
	 * Draws the two needle bitmaps over the decks; positions are fixed fractions of the screen and
	 * computed once in the constructor.
	 */
	class DrumKitsView extends View {
		Resources res = this.getContext().getResources();
		int width;
		int height;
		// needle over disc one
		private DrumKits NeedleOne;

		// needle over disc two
		private DrumKits NeedleTwo;

		public DrumKitsView(final Context context) {
			super(context);

			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();

			// On an 800x480 screen the needles sit at (256, 120) and (656, 120), each just right
			// of its disc's touch rectangle.
			NeedleOne = new DrumKits((int) (width * 0.32),
					(int) (height * 0.25), BitmapFactory.decodeResource(res,
							R.drawable.needle2));
			NeedleTwo = new DrumKits((int) (width * 0.82),
					(int) (height * 0.25), BitmapFactory.decodeResource(res,
							R.drawable.needle2));

		}

		@Override
		protected void onDraw(final Canvas canvas) {
			// Draws each needle with no Paint at its stored position; DrumKits supplies the bitmap
			// and coordinates.
			canvas.drawBitmap(NeedleOne.getBitmap(), NeedleOne.getPositionX(),
					NeedleOne.getPositionY(), null);
			canvas.drawBitmap(NeedleTwo.getBitmap(), NeedleTwo.getPositionX(),
					NeedleTwo.getPositionY(), null);

		}
	}

}
