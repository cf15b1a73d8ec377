/*
 * Stand-in for the app-promotion SDK's wall of recommended apps, which is not served: a plain empty
 * screen that Back closes.
 */
package jp.co.cyberagent.applipromotion;

import android.app.Activity;

public class AppliPromotionWallActivity extends Activity {
}
