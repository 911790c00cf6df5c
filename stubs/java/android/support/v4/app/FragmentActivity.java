// Stand-in for the Android support library's FragmentActivity (android.support.v4, served only as
// an AAR from Google's repository): Glide 3 names it beside Activity; this SDK never uses it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
