/*
 * Supplies a fragment pager with one ImageItemFragment per entry of the image list. The page count
 * is the list size, and each page gets the path of the item at its position.
 */
package kz.welnorex.mobileapps.grandprix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ImageListAdapter extends FragmentPagerAdapter {

    ArrayList<ImageItem> images;

    ImageListAdapter(FragmentManager fm, ArrayList<ImageItem> i) {
        super(fm);
        images = i;
    }

    @Override
    public Fragment getItem(int position) {
        ImageItem i = images.get(position);
        return ImageItemFragment.newInstance(position, i.imagePath);
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
