/*
 * Marker type whose constructor takes a Context but keeps nothing from it.
 */
package app.list.core;

import android.content.Context;

import app.ui.base.ViewMarker;

public class ContextHolder implements ViewMarker{
    public ContextHolder(Context context) {
    }
}
