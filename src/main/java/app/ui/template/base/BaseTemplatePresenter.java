/*
 * Template view that also gets abstract onEnter and onExit hooks.
 */
package app.ui.template.base;

public abstract class BaseTemplatePresenter<T> extends BaseTemplateView<T> {
  public abstract void onEnter();

  public abstract void onExit();
}
