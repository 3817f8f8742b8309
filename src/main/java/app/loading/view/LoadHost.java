/*
 * Places state views where a target view sits and restores the target.
 */
package app.loading.view;

import android.view.View;

public interface LoadHost {

    void show(View view);

    void restore();

    View inflate(int layoutId);

}
