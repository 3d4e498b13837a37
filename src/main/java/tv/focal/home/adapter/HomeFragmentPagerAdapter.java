/*
 * Feeds a pager from a list of fragments appended through add, which notifies the pager after each
 * append. The typed getters assume the content fragment was added first and the online list
 * second. Before those are added they throw IndexOutOfBoundsException, and a different order gives
 * a ClassCastException.
 */
package tv.focal.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.focal.home.fragment.ContentChildFragment;
import tv.focal.home.fragment.OnlineListChildFragment;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragmentPagers = new ArrayList<>();

    public HomeFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentPagers.get(position);
    }


    @Override
    public int getCount() {
        return mFragmentPagers.size();
    }

    public void add(Fragment fragment) {
        mFragmentPagers.add(fragment);
        notifyDataSetChanged();
    }

    public ContentChildFragment getContentFragment() {
        return (ContentChildFragment) mFragmentPagers.get(0);
    }

    public OnlineListChildFragment getOnlineListFragment() {
        return (OnlineListChildFragment) mFragmentPagers.get(1);
    }

    /**
     * Pages still held keep their position on notifyDataSetChanged(), so add() does not
     * rebuild existing pages; unknown objects are reported as POSITION_NONE.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // indexOf compares with equals, so a fragment stored at index 2 reports position 2 and its
        // page is kept.
        int index = mFragmentPagers.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
