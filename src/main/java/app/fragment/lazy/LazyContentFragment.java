/*
 * Defers building a fragment's real content until the fragment is visible. onCreateView returns a
 * full-size FrameLayout that holds only the placeholder from buildView. When the fragment is
 * visible, either at onViewCreated or at a later visible hint, attachContent builds the view from
 * createContentView, swaps it into that container and calls onContentReady. contentAttached allows
 * one attachment per view lifetime, and onDestroyView clears it together with the inflater.
 */
package app.fragment.lazy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 描述 Fragment内容延迟初始化<br>
 */
public abstract class LazyContentFragment extends BaseVisibilityFragment {
    public FrameLayout container;
    public LayoutInflater inflater;
    public Bundle savedState;
    public View contentView;
    /**
     * True from attachContent until onDestroyView; it blocks a second attachment within the same
     * view.
     */
    public boolean contentAttached = false;

    /**
     * 构建页面 交给业务完成
     */
    public abstract View buildView(LayoutInflater inflater);

    /**
     * 在内部进行创建contentView的工作
     */
    public abstract View createContentView(final LayoutInflater inflater, final ViewGroup container,
                                              final Bundle savedInstanceState);

    /**
     * attach content
     */
    public final void attachContent() {
        View newContent = createContentView(this.inflater, this.container, this.savedState);

        // Removes the placeholder so that only the new content shows. contentView is not
        // reassigned, so it still refers to the placeholder afterwards.
        if (contentView != null) {
            container.removeView(contentView);
        }

        // addView throws IllegalStateException for a view that already has a parent, so the view
        // is detached from any earlier parent first.
        if (newContent.getParent() != null) {
            ((ViewGroup) newContent.getParent()).removeView(newContent);
        }

        // 添加视图
        container.addView(newContent);
        contentAttached = true;
        onContentReady(container, savedState);
    }

    /**
     * View被创建后调用
     */
    public abstract void onContentReady(View container, Bundle savedState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The inflater and saved state are kept so that attachContent can run later, from
        // setUserVisibleHint, outside this callback.
        this.savedState = savedInstanceState;

        container = new FrameLayout(this.getContext().getApplicationContext());
        // 初始化View
        contentView = buildView(inflater);
        if (contentView != null) {
            container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // 设置view占满屏幕
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentAttached = false;
        // With the inflater null, setUserVisibleHint skips attachment while no view exists.
        inflater = null;
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        // The superclass runs first, so onVisible fires before the content is attached.
        super.onViewCreated(view, savedInstanceState);
        // 页面可见且内容尚未添加时 直接添加内容
        if (getUserVisibleHint() && !contentAttached)
            attachContent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null inflater shows that onCreateView has run and the view has not yet been
        // destroyed.
        if (isVisibleToUser && !contentAttached && inflater != null)
            attachContent();
    }
}
