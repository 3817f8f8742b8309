/*
 * Drives view and window animations for one Activity: circular reveals that show or hide a single
 * view, system bar flags on the window's decor view, and the window's enter and return
 * transitions. The showDuration and hideDuration fields set reveal lengths, and hideDuration also
 * times the return fade. Below API 21 the reveal methods only change visibility and return null.
 */
package app.tracking.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ActivityTransitionHelper {
    /**
     * Milliseconds, read on each call, so a change affects only animations started afterwards.
     */
    public int showDuration = 500;
    public int hideDuration = 500;
    public Activity activity;

    public ActivityTransitionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shrinks the clip circle from a radius equal to the view's width down to 0, centred on the
     * midpoint of its left/right and top/bottom bounds. Returns the started Animator, or null
     * below API 21, so callers must check before adding listeners.
     */
    public Animator hideWithCircularReveal(final View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, (view.getLeft() + view.getRight()) / 2, (view.getTop() + view.getBottom()) / 2, view.getWidth(), 0);
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding waits for the end so the view stays drawn while the circle closes.
                    view.setVisibility(View.INVISIBLE);
                }
            });
            reveal.setDuration(hideDuration);
            reveal.start();
            return reveal;
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        return null;
    }

    public Animator showWithCircularReveal(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, (view.getLeft() + view.getRight()) / 2, (view.getTop() + view.getBottom()) / 2, 0, Math.max(view.getWidth(), view.getHeight()));
            // Made visible before start so the growing circle has content to show; the end radius
            // max(width, height) covers the longer side.
            view.setVisibility(View.VISIBLE);
            reveal.setDuration(showDuration);
            reveal.setInterpolator(new AccelerateInterpolator());
            reveal.start();
            return reveal;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return null;
    }

    public void hideSystemUi() {
        // API 12 to 18 gets only the fullscreen flag; 19 and above also lays out behind the bars
        // with sticky immersive mode; 11 and below is left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void showSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // View.VISIBLE and SYSTEM_UI_FLAG_VISIBLE are both 0, so either branch clears every
            // system UI flag hideSystemUi set.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public void setupEnterTransition(Transition.TransitionListener listener) {
        Transition transition = TransitionInflater.from(activity).inflateTransition(R.transition.changebounds_with_arcmotion);
        if (listener != null) {
            transition.addListener(listener);
        }
        activity.getWindow().setEnterTransition(transition);
    }

    public void setupReturnTransition(Transition.TransitionListener listener) {
        Fade fade = new Fade();
        if (listener != null) {
            fade.addListener(listener);
        }
        activity.getWindow().setReturnTransition(fade);
        // With the start delay equal to the duration, the return fade waits hideDuration and then
        // runs for hideDuration, 1000 ms in all with the defaults.
        fade.setDuration(hideDuration);
        fade.setStartDelay(hideDuration);
    }
}
