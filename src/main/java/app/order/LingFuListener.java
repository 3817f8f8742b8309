/*
 * Callback that receives the grouped wrapper lists once a background load finishes.
 */
package app.order;

import fu.LingFuWrapper;

import java.util.List;

public interface LingFuListener {
	void onDataLoaded(List<List<LingFuWrapper>> wrapper);
}
