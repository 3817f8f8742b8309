package app.base.lifecycle;

/**
 * Stand-in for the maker's web SDK: a web page's lifecycle as its host reports it.
 */
public interface PageLifecycle {
    void onResumed();

    void onPaused();

    void onUrlLoaded(String url);
}
