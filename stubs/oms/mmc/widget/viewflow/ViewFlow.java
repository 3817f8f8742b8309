package oms.mmc.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the maker's widget library ViewFlow: pages through the views of an Adapter with a
 * swipe (a ViewPager) and tells its indicator the page shown.
 */
public class ViewFlow extends ViewPager {
    private FlowIndicator indicator;

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How many pages on each side are kept built.
     */
    public void setSideBuffer(int buffer) {
        setOffscreenPageLimit(Math.max(1, buffer));
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = adapter.getView(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setPageCount(getAdapter() == null ? 0 : getAdapter().getCount());
        indicator.onSwitched(getCurrentItem());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onSwitched(position);
            }
        });
    }
}
