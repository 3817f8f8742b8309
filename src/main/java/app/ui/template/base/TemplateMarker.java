/*
 * Empty marker interface; LayoutManagerProvider extends it.
 */
package app.ui.template.base;

public interface TemplateMarker {
}
