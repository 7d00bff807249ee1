/*
 * Pages a list of RaceItem records into a pager, building a RaceItemFragment for each position on
 * demand.
 */
package kz.welnorex.mobileapps.grandprix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RaceListAdapter extends FragmentPagerAdapter
{
    ArrayList<RaceItem> races;

    RaceListAdapter(FragmentManager fm, ArrayList<RaceItem> r)
    {
        super(fm);
        // Keeps the caller's list, so its size and contents are read at call time.
        races = r;
    }

    @Override
    public Fragment getItem(int position)
    {
        // position must fall within races; each call makes a new fragment from that entry.
        RaceItem r = races.get(position);
        return RaceItemFragment.newInstance(position, r.id, r.startDateTime);
    }

    @Override
    public int getCount()
    {
        return races.size();
    }
}
