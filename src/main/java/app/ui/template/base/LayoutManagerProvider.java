/*
 * Template marker that can supply its own RecyclerView layout manager.
 */
package app.ui.template.base;

import androidx.recyclerview.widget.RecyclerView;

public interface LayoutManagerProvider extends TemplateMarker {
  RecyclerView.LayoutManager getLayoutManager();
}
