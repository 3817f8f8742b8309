package app.base.activity.callback;

/**
 * Stand-in for the maker's web SDK: a page that takes the back key first (true = handled).
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
