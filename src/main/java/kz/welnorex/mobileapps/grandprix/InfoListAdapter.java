/*
 * Gives the info pager a fixed two pages and passes each position to InfoItemFragment, so position
 * 0 shows the first text and 1 the second.
 */
package kz.welnorex.mobileapps.grandprix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class InfoListAdapter extends FragmentPagerAdapter {

    InfoListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return InfoItemFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
