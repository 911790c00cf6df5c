// Stand-in for the Android support library's FragmentTransaction (android.support.v4, served only as an AAR from
// Google's repository): Glide 3 names it beside the framework class; this SDK never uses it.
package android.support.v4.app;

public class FragmentTransaction {
}
