/*
 * Holds the template's arguments bundle and provides no-op environment and config hooks.
 * getRootView resolves through the page host that subclasses supply.
 */
package app.ui.template.base;

import android.os.Bundle;
import android.view.View;

import app.list.core.LifecycleMarker;
import app.list.core.PageHostProvider;
import app.ui.base.ViewMarker;

public abstract class TemplateArgumentsHolder implements PageHostProvider, LifecycleMarker {
    public Bundle arguments;

    public void setArguments(Bundle arguments) {
        // A null bundle becomes an empty Bundle, so once this has run, reads of arguments need no
        // null check.
        this.arguments = arguments == null ? new Bundle() : arguments;
    }

    public void setEnvironment(LifecycleMarker lifecycle) {
        // Default implementation
    }

    public void setConfig(ViewMarker root) {
        // Default implementation
    }

    @Override
    public View getRootView() {
        // Resolves through getPageHost, which subclasses supply.
        return getPageHost().getRootView();
    }
}
