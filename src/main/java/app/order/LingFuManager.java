/*
 * Keeps a process-wide cache of grouped wrapper lists and refreshes it on request. requestReload
 * posts message 1 to a main-looper handler, which starts a LoadTask. The task loads the groups
 * from TalismanCatalog off the main thread and writes any non-null result to FileCache under
 * "lingfu_key". It then hands the result, null included, to every registered listener on the main
 * thread. getCachedData reads the same key back, so it returns what the last successful persist
 * stored, or null when nothing is stored or the read fails.
 */
package app.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fu.LingFuWrapper;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import android.os.AsyncTask;

public class LingFuManager {
	public LingFuManager(Context ctx) {
		context = ctx;

		cache = FileCache.getInstance(ctx);
		listeners = new HashSet<LingFuListener>();

		// Reloads start on the main thread, whichever thread asks for them.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					new LoadTask().execute();
				}
			}
		};
	}

	public static LingFuManager instance = null;

	/**
	 * Only the first call creates the instance, under the lock. Later calls just swap in the
	 * newest context, which LoadTask then uses for loading.
	 */
	public static LingFuManager getInstance(Context ctx) {
		synchronized (lock) {
			if (instance == null) {
				instance = new LingFuManager(ctx);
			} else {
				instance.context = ctx;
			}
		}
		return instance;
	}

	public Context context = null;
	public FileCache cache = null;
	public HashSet<LingFuListener> listeners = null;
	public Handler handler = null;
	public static volatile int[] lock = new int[0];

	@SuppressWarnings("unchecked")
	public List<List<LingFuWrapper>> getCachedData() {
		List<List<LingFuWrapper>> result = null;
		try {
			result = (List<List<LingFuWrapper>>) cache.getAsObject("lingfu_key");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void requestReload() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Synchronized so that two load tasks finishing close together do not write the cache key at
	 * the same time. The cast needs the list implementation to be Serializable, or it throws
	 * ClassCastException.
	 */
	public final synchronized void persist(List<List<LingFuWrapper>> wrapper) {
		String msg = "[lingfuprovider] data updated=>>\n" + wrapper;
		cache.putObject("lingfu_key", (Serializable) wrapper);
	}

	// 简单的任务
	public class LoadTask extends AsyncTask<Void, Void, List<List<LingFuWrapper>>> {
		@Override
		public List<List<LingFuWrapper>> doInBackground(Void... params) {
			List<List<LingFuWrapper>> result = TalismanCatalog.loadWrappedGroups(context);
			if (result != null) {
				persist(result);
			}
			return result;
		}

		@Override
		public void onPostExecute(List<List<LingFuWrapper>> result) {
			super.onPostExecute(result);
			Iterator<LingFuListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				LingFuListener listener = iter.next();
				listener.onDataLoaded(result);
			}
		}
	}
}
