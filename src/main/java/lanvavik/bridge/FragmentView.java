/*
 * Adds a step that inflates and returns the root View to the ViewBinder prepare-and-bind contract.
 */
package lanvavik.bridge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FragmentView extends ViewBinder {
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
