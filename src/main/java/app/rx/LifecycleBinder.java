/*
 * Builds RxJava transformers that complete a stream once the wrapped activity's Lifecycle reports
 * ON_DESTROY. Each bindUntilEvent call makes its own PublishSubject and lifecycle observer; the
 * observer fires the subject, and takeUntil ends the upstream on that signal. The signal is armed
 * only for DESTROY with an activity that is a LifecycleOwner. Any other event value, or a plain
 * Activity, gives a transformer that passes everything through and never ends the stream.
 */
package app.rx;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Ends an Observable chain when its activity reaches a lifecycle event, so no result arrives at a
 * destroyed page.
 */
public class LifecycleBinder {
    /**
     * The activity's destroy, the event the app binds its requests to.
     */
    public static final int DESTROY = 8;

    private final Activity activity;

    private LifecycleBinder(Activity activity) {
        this.activity = activity;
    }

    public static LifecycleBinder with(Activity activity) {
        return new LifecycleBinder(activity);
    }

    public <T> ObservableTransformer<T, T> bindUntilEvent(int event) {
        // Fresh per call, so each transformer has its own end signal; as a PublishSubject, it
        // reaches only subscriptions made before the destroy.
        final PublishSubject<Object> ended = PublishSubject.create();
        if (event == DESTROY && activity instanceof LifecycleOwner) {
            final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event lifecycleEvent) {
                    if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                        // Removed before emitting, so the observer runs once and the lifecycle
                        // stops holding it.
                        lifecycle.removeObserver(this);
                        ended.onNext(lifecycleEvent);
                    }
                }
            });
        }
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // On the first item from ended, takeUntil disposes the upstream and completes
                // downstream.
                return upstream.takeUntil(ended);
            }
        };
    }
}
