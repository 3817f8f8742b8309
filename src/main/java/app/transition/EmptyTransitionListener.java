/*
 * Gives all five Transition.TransitionListener callbacks empty bodies, so a subclass or anonymous
 * listener overrides only the callbacks it needs.
 */
package app.transition;

import android.transition.Transition;

/**
 * 一个空实现的Transition监听器
 */
public class EmptyTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {

    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
