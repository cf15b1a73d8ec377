/*
 * Checks TermOfUseActivity, the screen MainActivity opens while no agreement is stored, both
 * online and offline. openTerms launches MainActivity without the agreement and builds the terms
 * screen from the intent it started; showTerms reads back the raw stored flag. Agreeing stores
 * false and finishes, so later launches go straight to the decks. Refusing stores true, finishes,
 * and starts the system uninstaller for the app's own package. Offline, a dialog that cannot be
 * cancelled sends the user to wireless settings, and the network is checked again when the screen
 * restarts.
 */
package identity.android.IdDjPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TermOfUseActivityTest {

	/** The terms screen as the app opens it on its first start. */
	private static ActivityController<TermOfUseActivity> openTerms() {
		final MainActivity main = MainActivityTest.launch(false).get();
		return Robolectric.buildActivity(TermOfUseActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static Object showTerms() {
		// getAll is used rather than getBoolean, so a key that was never written comes back as
		// null instead of a default.
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(TermOfUseActivity.IDENTITY_ACTIVITY_PREF_KEY, Context.MODE_PRIVATE).getAll()
				.get(TermOfUseActivity.KEY_SHOW_DIALOG_USER_PERMISSION);
	}

	@Test
	public void onlineTheTermsLoadAndTheWaitDialogClosesOnTheThirdTickOrWhenTheScreenStops()
			throws InterruptedException {
		// The connectivity shadow is left at its default connected network, so this run is the
		// online case.
		final ActivityController<TermOfUseActivity> controller = openTerms().setup();
		final TermOfUseActivity terms = controller.get();
		final WebView web = terms.findViewById(R.id.termofusewebview);
		assertEquals("http://app-vendor.example/android/termsofuse.html", shadowOf(web).getLastLoadedUrl());
		// The latest dialog is the wait dialog shown while the terms page loads.
		final Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		// Polls up to 60 times at 100 ms, about 6 s in all. The real sleep lets work off the main
		// thread progress, and each idle runs what that work posted. The dialog is expected to
		// close with IntCount at 3.
		for (int i = 0; i < 60 && wait.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(wait.isShowing());
		assertEquals(3, terms.IntCount);

		// Coming back to resumed shows a fresh wait dialog, and stopping alone dismisses it.
		controller.pause().stop().restart().start().resume();
		final Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		controller.pause().stop();
		assertFalse(again.isShowing());
	}

	@Test
	public void agreeingStoresItAndTheDecksNoLongerOpenTheTerms() {
		final TermOfUseActivity terms = openTerms().setup().get();
		terms.findViewById(R.id.btnAgreement).performClick();
		// Agreeing stores false, the same value MainActivityTest writes to skip the terms.
		assertEquals(Boolean.FALSE, showTerms());
		assertTrue(terms.isFinishing());

		// A plain MainActivity, not built from the launcher intent, finds the stored agreement and
		// opens nothing.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void refusingOpensTheUninstallerAndKeepsTheTerms() {
		final TermOfUseActivity terms = openTerms().setup().get();
		terms.findViewById(R.id.btnRrefusal).performClick();
		final Intent uninstall = shadowOf(terms).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The delete intent targets the app's own package.
		assertEquals(Uri.parse("package:identity.android.IdDjPlayer"), uninstall.getData());
		assertEquals(Boolean.TRUE, showTerms());
		assertTrue(terms.isFinishing());
	}

	@Test
	public void offlineADialogOpensTheWirelessSettingsAndTheNetworkIsCheckedOnReturn() {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the activity treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		final ActivityController<TermOfUseActivity> controller = openTerms().setup();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The offline dialog cannot be dismissed with back or by tapping outside it.
		assertFalse(shadowOf(dialog).isCancelable());

		// Its positive button opens the wireless settings and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(controller.get()).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());

		// Returning through restart checks the network again. It is still absent, so a new alert
		// dialog is created.
		controller.pause().stop().restart().start();
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
