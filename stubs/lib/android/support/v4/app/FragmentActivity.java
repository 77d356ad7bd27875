package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity (com.android.support, not served here). Glide 3
 * names it in its overloads and type checks; the app's activities are androidx ones, so none is one of these.
 */
public class FragmentActivity extends android.app.Activity {
}
