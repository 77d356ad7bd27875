package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment (com.android.support, not served here). Glide 3 names it
 * in its overloads and type checks; the app uses androidx, so nothing of it is called.
 */
public class Fragment {
}
