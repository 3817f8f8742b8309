/*
 * Supplies the fragments and tab titles of a pager from two parallel lists filled by the host. The
 * page count comes from the fragment list, and each title is read by the same position. There must
 * therefore be at least one title for each fragment.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed the same way as titles: getItem and getPageTitle read the same position from each
     * list.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so calling addTitle after this
     * throws UnsupportedOperationException.
     */
    public void setTitles(String[] titles){
        this.titles = Arrays.asList(titles);
    }

    @Override
    public int getCount() {
        // The count follows only the fragment list; a shorter title list makes getPageTitle throw
        // for the later positions.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;


        super.setPrimaryItem(container, position, object);
    }

}
