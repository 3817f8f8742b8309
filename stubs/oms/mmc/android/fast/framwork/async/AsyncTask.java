package oms.mmc.android.fast.framwork.async;

/**
 * Stand-in for the maker's list-framework AsyncTask: the platform AsyncTask, whose callbacks its
 * callers override as public methods.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
