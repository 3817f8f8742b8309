/*
 * Exposes the current dialog controller; DialogManager returns its active one.
 */
package app.dialog.spi;

public interface DialogControllerProvider<T> {

     public DialogController<T> getController();
}
