/*
 * One page of the info pager, which picks its layout by page number. Page 0 inflates the first
 * info text, and any other number inflates the second.
 */
package kz.welnorex.mobileapps.grandprix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InfoItemFragment extends Fragment {

    int pageNumber;

    static InfoItemFragment newInstance(int page) {
        InfoItemFragment infoItem = new InfoItemFragment();
        Bundle arguments = new Bundle();
        // The number goes into the arguments bundle so it is still there when the framework
        // recreates the fragment.
        arguments.putInt("pageNumber", page);
        infoItem.setArguments(arguments);
        return infoItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt("pageNumber");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view;
        if(pageNumber == 0)
            view = layoutInflater.inflate(R.layout.info_text1, parent, false);
        else
            view = layoutInflater.inflate(R.layout.info_text2, parent, false);
        return view;
    }
}
