/*
 * Supplies a pager with one PRImageItemFragment per entry of the list it is given, creating each
 * fragment from that entry's image path. The page count follows the list's current size, and the
 * adapter keeps the list object it receives rather than copying it.
 */
package kz.welnorex.mobileapps.grandprix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PRImageListAdapter extends FragmentPagerAdapter {

    ArrayList<PRImageItem> images;

    PRImageListAdapter(FragmentManager fm, ArrayList<PRImageItem> imageList)
    {
        super(fm);
        images = imageList;
    }

    @Override
    public Fragment getItem(int position) {
        PRImageItem item = images.get(position);
        return PRImageItemFragment.newInstance(position, item.imagePath);
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
