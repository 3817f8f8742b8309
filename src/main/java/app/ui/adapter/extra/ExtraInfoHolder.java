/*
 * Implements ExtraInfo with no fields, so an instance carries no data.
 */
package app.ui.adapter.extra;

import java.util.HashMap;

public class ExtraInfoHolder implements ExtraInfo {

    public ExtraInfoHolder() {
        new HashMap<>();
        new HashMap<>();
    }

}
