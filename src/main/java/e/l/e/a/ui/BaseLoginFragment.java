/*
 * Base for login screens. It places each subclass's content view inside a shared layout that
 * carries a LoginTitleBar, and it finishes the host activity on the back key. Subclasses supply
 * createContentView and may override onBackPressed and updateViews.
 */
package e.l.e.a.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginTitleBar;

import app.base.activity.fragment.ModuleBaseFragment;

public abstract class BaseLoginFragment extends ModuleBaseFragment {

    /**
     * Set only in onCreateView, so it is null before the view exists.
     */
    public LoginTitleBar titleBar;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the whole activity rather than popping the fragment, and the event is
            // still passed to the superclass afterwards.
            getActivity().finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass content is placed into the common layout that holds the title bar
        View frag = createContentView(inflater, container, savedInstanceState);
        View baseLoginFrag = inflater.inflate(R.layout.talvavan_login_base_frag, null);
        titleBar = baseLoginFrag.findViewById(R.id.talvavan_login_title);
        FrameLayout container1 = baseLoginFrag.findViewById(R.id.talvavan_login_frag_container);
        // Both -1 values are MATCH_PARENT, so the content fills the container.
        container1.addView(frag, new FrameLayout.LayoutParams(-1, -1));
        return baseLoginFrag;
    }

    public LoginTitleBar getTitleBar() {
        return titleBar;
    }

    public boolean onBackPressed() {
        return false;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void updateViews() {
    }

}
