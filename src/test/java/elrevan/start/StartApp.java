/*
 * Boots the app's Application and first screen outside the normal test run, then reports what that
 * screen shows. The static block starts the local server before any test code runs. start() gets
 * an Intent from launchIntent, builds and sets up that activity, and drains the main looper. It
 * then prints the visible TextView texts through printTexts and renders the decor view at 1080 by
 * 1920 into a PNG. The system properties start.activity, start.extras and start.png choose the
 * activity, its extras and the output path.
 */
package elrevan.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start under Robolectric (README): boots the manifest's Application, launches the launcher
 * activity, or the one named by -Dstart.activity with the extras of -Dstart.extras (k=v,k=v), prints
 * the texts on screen and writes target/start.png. Not part of the test run. The stand-in server
 * (stubs/server) is started first and the HTTP stand-ins send the app's hosts to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static {
        // The stand-in server answers the app's hosts from the first request on.
        server.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // RuntimeEnvironment.getApplication returns the Application class that Robolectric built
        // from the manifest, so printing its class shows which one booted.
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = launchIntent(app);
        // Null comes back only when no start.activity was given and no activity in the app's
        // package answers MAIN with LAUNCHER.
        if (intent == null) {
            System.out.println("No launcher activity in the manifest yet: name one with -Dstart.activity=<class>");
            return;
        }
        // The resolved class name is loaded by reflection and must name an Activity subclass, or
        // asSubclass throws ClassCastException; setup() drives the activity through create, start,
        // resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Idling runs messages posted during setup, such as view updates, before the texts are
        // read and the screen is drawn.
        ShadowLooper.idleMainLooper();
        // An activity that calls finish() during setup is still reported, with the finishing mark.
        System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        // A decor view in Robolectric has no real window size, so it is measured exactly at 1080
        // by 1920 and laid out in the same box; without both steps draw would paint a zero-sized
        // area.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 uses 4 bytes per pixel, so this bitmap holds 1080 × 1920 × 4 = 8,294,400
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative start.png path resolves against the working directory, so the absolute path
        // is printed to show where the file landed.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so compress ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    private static Intent launchIntent(android.app.Application app) {
        // An empty default means no activity was named; a given name is used as is and must be
        // fully qualified for the ComponentName below.
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // setPackage limits the query to the app's own activities.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            // When several launcher activities exist, the first one the package manager returns is
            // used.
            name = found.get(0).activityInfo.name;
        } else {
            // A named activity gets an intent with no action or category, only the component set
            // below.
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(app, name));
        // For example, start.extras=id=7,vip=true,tab=home gives int 7, boolean true and string
        // "home". An unset property splits into one empty string, which has no '=' and is skipped.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no '=' and pairs that begin with '=', so a key is never
            // empty; an empty value such as "tab=" goes in as an empty string.
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                // Digits with an optional leading minus become an int; a value past the int range,
                // such as 9999999999, makes parseInt throw NumberFormatException.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        return intent;
    }

    private static void printTexts(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree, so text the
        // user cannot see is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // The indent passes down unchanged, so the output is a flat list in depth-first
                // order, not a nested tree.
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
