/*
 * Adds state save and restore, dismissal and typed view lookup by id to PageHostProvider.
 */
package app.list.core;

import android.os.Bundle;
import android.view.View;

public interface PageHost extends PageHostProvider {
    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void dismiss();

    <T extends View> T get(int id);
}
