/*
 * Renders one race page: the race image, loaded by id into a WebView, and the race's start
 * date-time text. newInstance stores both values in the fragment's arguments, onCreate copies them
 * into fields, and onCreateView builds the view from those fields.
 */
package kz.welnorex.mobileapps.grandprix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

public class RaceItemFragment extends Fragment
{
    String id;
    String startDateTime;

    static RaceItemFragment newInstance(int page, String _id, String _startDateTime)
    {
        RaceItemFragment raceItem = new RaceItemFragment();

        // The framework keeps arguments when it recreates the fragment, which values set straight
        // on fields would not survive.
        Bundle arguments = new Bundle();
        arguments.putString("id", _id);
        arguments.putString("startDateTime", _startDateTime);
        raceItem.setArguments(arguments);

        return raceItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so these fields are set by the time the view is
        // built.
        id = getArguments().getString("id");
        startDateTime = getArguments().getString("startDateTime");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(R.layout.racelist_item, viewGroup, false);

        WebView wvImageWeb = (WebView) view.findViewById(R.id.webView_RaceListItem_ImageWeb);
        // The image file name is the race id plus .jpg.
        String imageName = id + ".jpg";
        String htmlData = "<html><body align=\"center\" style=\"padding: 0px; margin: 0px;\"><img style=\"height: 100%;\" src=\"http://www.studio.example/timedjinn/races/" + imageName + "\"></body></html>";
        wvImageWeb.loadData(htmlData, "text/html", "UTF-8");
        TextView tvStartDateTime = (TextView) view.findViewById(R.id.textView_RaceListItem_StartDateTime);
        tvStartDateTime.setText(startDateTime);

        return view;
    }
}
