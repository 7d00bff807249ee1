/*
 * One pager page that shows a single remote image in a WebView. newInstance puts the image path
 * into the fragment arguments and onCreate reads it back. onCreateView then builds a small HTML
 * page whose img tag points at that path.
 */
package kz.welnorex.mobileapps.grandprix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ImageItemFragment extends Fragment {

    String imagePath;

    static ImageItemFragment newInstance(int page, String _imagePath) {
        ImageItemFragment imageItem = new ImageItemFragment();
        Bundle arguments = new Bundle();
        // The path travels in the arguments bundle rather than a constructor, so the framework can
        // restore it when it recreates the fragment.
        arguments.putString("imagePath", _imagePath);
        imageItem.setArguments(arguments);
        return imageItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getArguments().getString("imagePath");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.imagelist_item, parent, false);
        WebView wvImageWeb = (WebView) view.findViewById(R.id.webView_ImageListItem_ImageWeb);
        // The image fills the page height and is centred with no padding or margin. The path is
        // inserted unchanged after the fixed base address.
        wvImageWeb.loadData("<html><body align=\"center\" style=\"padding: 0px; margin: 0px;\">" +
                "<img style=\"height: 100%;\" src=\"http://www.media.example/timedjinn/" +
                imagePath +
                "\">" +
                "</body></html>", "text/html", "UTF-8");
        return view;
    }
}
