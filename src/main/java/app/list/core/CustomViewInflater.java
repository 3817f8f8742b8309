/*
 * Extends the default scrollable-view factory. When the parent factory returns null for a tag, an
 * AppCompatActivity's delegate creates the view, so AppCompat widget substitution still applies.
 * For any other activity the result stays null.
 */
package app.list.core;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.scroll.view.ScrollableViewInflater;

public class CustomViewInflater extends ScrollableViewInflater.DefaultViewFactory {

    @Override
    public View createView(Activity activity, View parent, String name, Context context, AttributeSet attrs) {
        // The parent factory has priority; the AppCompat delegate only fills its gaps.
        View view = super.createView(activity, parent, name, context, attrs);
        if (view == null) {
            view = createFromActivity(activity, parent, name, context, attrs);
        }
        return view;
    }

    public final View createFromActivity(Activity activity, View parent, String name, Context context, AttributeSet attrs) {
        // Delegates to the activity only when it is an AppCompatActivity; otherwise returns null.
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
        }
        return null;
    }
}
