/*
 * Abstract Dialog base; concrete subclasses must implement onClick from View.OnClickListener.
 */
package lanvavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {


    protected BaseDialog(Context context) {
        super(context);
    }
}
