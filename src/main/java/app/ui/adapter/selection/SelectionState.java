/*
 * isUnset and matches only compare against the stored int, and setPosition(-1) makes it unset
 * again.
 */
package app.ui.adapter.selection;

/**
 * Holds a single int value; -1 means unset.
 */
public class SelectionState {

    public int position = -1;

    public boolean isUnset() {
        return position == -1;
    }

    public boolean matches(int candidate) {
        return position == candidate;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
