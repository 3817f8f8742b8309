/*
 * Gives access to both the manager provider and the controller provider.
 */
package app.dialog.spi;

import app.dialog.manager.DialogManagerProvider;

public interface DialogComponent {

    public DialogManagerProvider getManagerProvider();

    public DialogControllerProvider getControllerProvider();
}
