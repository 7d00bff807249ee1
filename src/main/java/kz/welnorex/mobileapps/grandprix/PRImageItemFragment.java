/*
 * Shows one image on a pager page. It loads the image in a WebView from a fixed web folder, using
 * the relative path the fragment was created with.
 */
package kz.welnorex.mobileapps.grandprix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PRImageItemFragment extends Fragment {

    String imagePath;

    /**
     * The path travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads it back from there.
     */
    static PRImageItemFragment newInstance(int page, String _imagePath) {
        PRImageItemFragment prImageItem = new PRImageItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("imagePath", _imagePath);
        prImageItem.setArguments(arguments);
        return prImageItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getArguments().getString("imagePath");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.primagelist_item, container, false);
        WebView wvImageWeb = (WebView)view.findViewById(R.id.webView_PRImageListItem_ImageWeb);
        // An inline HTML page with no padding or margin scales the image to the full page height;
        // imagePath is appended to the folder URL as is.
        wvImageWeb.loadData("<html><body align=\"center\" style=\"padding: 0px; margin: 0px;\"><img style=\"height: 100%;\" src=\"http://www.appserver.example/timedjinn/prace/" + imagePath + "\"></body></html>", "text/html", "UTF-8");
        return view;
    }
}
