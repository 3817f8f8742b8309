/*
 * Holds the dialog controller for one application, built by reflection from a controller class.
 * The constructor takes the application from the given activity and creates the first controller.
 * switchController clears the old controller's listeners, then replaces it with a new instance
 * attached to the application.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import java.lang.reflect.Constructor;

import app.dialog.spi.DialogController;
import app.dialog.spi.DialogControllerProvider;

public class DialogManager implements DialogControllerProvider<Dialog> {
    public DialogController<Dialog> mDialogController;
    public Application mApplication;

    public DialogManager(Activity activity, Class waitIml) {
        mApplication = activity.getApplication();
        switchController(waitIml);
    }

    @Override
    public DialogController<Dialog> getController() {
        return mDialogController;
    }

    public DialogController<Dialog> createController(Class<? extends DialogController<Dialog>> impl) {
        if (impl == null) {
            throw new IllegalArgumentException("waitIml must not null");
        }
        DialogController<Dialog> result = null;
        // Any failure while instantiating or attaching is printed and swallowed; if instantiation
        // fails, the method returns null.
        try {
            Constructor<? extends DialogController<Dialog>> ctor = impl.getDeclaredConstructor();
            ctor.setAccessible(true);
            result = impl.newInstance();
            result.attach(mApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void switchController(Class<? extends DialogController<Dialog>> imp) {
        if (mDialogController != null) {
            mDialogController.clearListeners();
        }
        mDialogController = createController(imp);
    }
}
