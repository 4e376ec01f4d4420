/*
 * Serves a fixed list of fragments to a ViewPager by position, and the list size is the page
 * count; FragmentStatePagerAdapter creates and destroys the fragments as pages move.
 */
package material.com.top.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {


    List<Fragment> fragments;
    protected MyFragmentAdapter() {
        super(null);
    }

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
