/*
 * Declares one callback, refresh, with no arguments and no result.
 */
package app.elrevan.pay2;

public interface Refreshable {
    void refresh();
}
