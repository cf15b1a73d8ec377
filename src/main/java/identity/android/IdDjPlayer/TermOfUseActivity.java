/*
 * Shows a terms-of-use web page and records whether the user accepted it in private shared
 * preferences. Each onStart checks connectivity. When offline, it shows a dialog that cannot be
 * cancelled and leads to the wireless settings. When online, it loads the page and shows a
 * progress dialog that a one-second timer closes after three ticks. Agreement stores false under
 * the permission key and finishes. Refusal opens the uninstall screen and stores true. onStop
 * tears down the timer and dialog, and the next onStart rebuilds them.
 */
package identity.android.IdDjPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TermOfUseActivity extends Activity {

    private Button BtnRefusal,BtnAgreement;
	/**
	 * Set afresh in every onStart. webview, pd, handler and service are only created when it is
	 * true, and onStop uses it to decide whether to touch them.
	 */
	private boolean BoolConnectionFlg;
	private WebView webview;
	private ProgressDialog pd;
	private Handler handler;
	private ScheduledExecutorService service;
	private Runnable RunWait;
	/**
	 * The page that is loaded, also used as the prefix that onPageFinished matches.
	 */
	private String CALLBACK_URL = "http://app-vendor.example/android/termsofuse.html";
	/**
	 * Counts timer ticks on the main thread and is reset to 0 before each new timer.
	 */
	int IntCount=0;

	/*-----プライバシーポリシー確認用----*/
	static final String KEY_SHOW_DIALOG_USER_PERMISSION = "show_dialog_permission";
	/**
	 * Name of the preferences file that holds the consent flag.
	 */
	static final String IDENTITY_ACTIVITY_PREF_KEY = "identity.android.IdentityActivity";
	/*-----------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.termofuseactivity);
    }

    @Override
	public void onStart() {

		super.onStart();

		/*----ネットワーク状況確認をする----*/
		BoolConnectionFlg = this.isConnected(getApplicationContext());
		/*---------------------------------*/

		if(!BoolConnectionFlg) { /*通信が不安なときはネットワークを確認する*/

				AlertDialog.Builder adb=new AlertDialog.Builder(this);

				adb.setMessage(R.string.Net_dialog_Message);

				adb.setPositiveButton(R.string.dialog_btnOK, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// The settings screen is opened for a result. When the user comes back,
						// this activity's onStart runs again and rechecks the connection.
						callNetWorkAccess();

						dialog.dismiss();

					}
				});

				// Without cancel, the OK button is the only way to close the dialog.
				adb.setCancelable(false);

			    adb.create();

				adb.show();

		}else{ /*通信ができているときwebviewをロード*/

			webview = findViewById(R.id.termofusewebview);

			webview.setVerticalScrollbarOverlay(true);

			// Clearing the cache including disk files makes the page load fresh from the network.
			webview.clearCache(true);

			webview.loadUrl(CALLBACK_URL);

		}

		/*-------ダイアログを出す処理-------*/
		if (BoolConnectionFlg) { /*接続状態ならダイアログを出す*/

    			pd = new ProgressDialog(this);

    			pd.setCancelable(false);

    			pd.setTitle(R.string.Questions_PleaseWait);

    			pd.setMessage(getString(R.string.Questions_Loading));

    			pd.show();

		}

		if (BoolConnectionFlg) {

	        /*--------WebViewClient切替
	         *利用規約ページの読み込みが終わったらWebViewClientを外す。
	         */
	        webview.setWebViewClient(new WebViewClient() {

	            public void onPageFinished(WebView view, String url) {

	                // Once the terms page finishes loading, this client is removed, so it handles
	                // no later page loads.
	                if (url.startsWith(CALLBACK_URL)){

	                    webview.setWebViewClient(null);

	                }

	            }
	        });

			handler = new Handler();

			service = Executors.newSingleThreadScheduledExecutor();

			IntCount = 0;

			/* 1秒ごとにカウントし、3回目でダイアログを閉じる */
			service.scheduleAtFixedRate(new Runnable() {

				public void run() {

					// The executor thread only posts; the count and the dismiss run on the main
					// thread. With ticks at about 1, 2 and 3 seconds, IntCount reaches 3 on the
					// third tick, and 3 > 2 stops the timer and closes the dialog.
					handler.post(RunWait = new Runnable() {

						public void run() {

							IntCount++;

							if(IntCount>2){

								// Removes only pending posts of the most recently created
								// runnable.
								handler.removeCallbacks(RunWait);

								service.shutdown();

								pd.dismiss();

							}
						}
					});
				}
			}, 1, 1, TimeUnit.SECONDS);

		}

		/*------------Agreementボタン-------------*/
		BtnAgreement = findViewById(R.id.btnAgreement);

		BtnAgreement.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				/* プライバシーポリシーの同意を保存
				 * ダイアログも同時に出さないようにする
				 */
				SharedPreferences mSharedPreferences =
				    getSharedPreferences(IDENTITY_ACTIVITY_PREF_KEY, MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = mSharedPreferences.edit();
				// false records that the consent dialog need not be shown again; refusal stores
				// true instead.
				prefsPrivateEditor.putBoolean(KEY_SHOW_DIALOG_USER_PERMISSION, false);
				prefsPrivateEditor.commit();

				finish();

			}
        });
		/*---------------------------------------*/

		/*----------------Refusal-----------------*/
		BtnRefusal = findViewById(R.id.btnRrefusal);

        BtnRefusal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            	// finish() inside callUnInstaller does not end this handler, so the preference
            	// write below still runs.
            	callUnInstaller();

            	SharedPreferences mSharedPreferences =
                        getSharedPreferences(IDENTITY_ACTIVITY_PREF_KEY, MODE_PRIVATE);
            	  SharedPreferences.Editor prefsPrivateEditor = mSharedPreferences.edit();
                prefsPrivateEditor.putBoolean(KEY_SHOW_DIALOG_USER_PERMISSION, true);
                prefsPrivateEditor.commit();

            }
        });

	}

	/**
	 * Stops the count and closes its dialog while the screen is away; onStart opens both again.
	 */
	@Override
	public void onStop() {

		super.onStop();

		if (BoolConnectionFlg) {

			// shutdownNow stops further ticks so that no post arrives after the dialog is
			// dismissed here.
			service.shutdownNow();

			handler.removeCallbacks(RunWait);

			pd.dismiss();

		}

	}

	protected void callUnInstaller() { //プライバシーポリシーに同意しないならアンインストールへ

		Uri uri = Uri.fromParts("package", getPackageName(), null);

		// The DELETE action with this app's package URI opens the system uninstall screen for the
		// app itself.
		Intent intent = new Intent("android.intent.action.DELETE", uri);

		startActivity(intent);

		finish();

	}

	public static boolean isConnected(Context context) { //インターネットの接続状態を確認
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
    }

	protected void callNetWorkAccess() {

		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

		startActivityForResult(intent,0);

	}

}
