package lib.common.guide.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.common.guide.listener.GuidePageListener;

/**
 * Stand-in for the maker's guide library: a pager adapter over the guide page views the host adds,
 * handing each page to the listener when it is put in the pager.
 */
public class GuideAdapter extends PagerAdapter {

    private final GuidePageListener listener;
    private final List<View> views = new ArrayList<>();

    public GuideAdapter(GuidePageListener listener) {
        this.listener = listener;
    }

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public void bindView(View view, int position) {
        listener.bindPage(view, position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        bindView(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
