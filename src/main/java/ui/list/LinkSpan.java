/*
 * ClickableSpan with an empty onClick: covered text looks like a link, but tapping it does
 * nothing.
 */
package ui.list;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }
}
