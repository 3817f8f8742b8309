/*
 * Combines page hosting, delayed posting and dialog support into one fragment-facing type.
 */
package app.ui.base;

import app.dialog.spi.DialogComponent;

public interface FragmentView extends FragmentHost, DelayedRunner, DialogComponent {

}
