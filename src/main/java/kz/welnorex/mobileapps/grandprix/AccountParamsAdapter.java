/*
 * Turns account rows into list views, choosing a layout for each row by its id. The "avatar" row
 * gets a web view showing the photo, the "login" row gets a login text, and any other row gets a
 * plain title row. It reads the list it is given directly, so the activity's additions appear
 * after notifyDataSetChanged.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountParamsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * The same list object the activity fills, kept by reference.
     */
    ArrayList<AccountParam> params;

    AccountParamsAdapter(Context ctx, ArrayList<AccountParam> paramList) {
        params = paramList;
        context = ctx;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, since rows have no numeric key.
        return position;
    }

    @Override
    public AccountParam getItem(int position) {
        return params.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is not reused. This keeps the three
        // row layouts from being mixed when the list recycles views.
        View view;
        AccountParam param = getItem(position);
        if (param.id.equals("avatar")) {
            view = layoutInflater.inflate(R.layout.account_photo, parent, false);
            WebView wvPhotoWeb = (WebView) view.findViewById(R.id.webView_AccountPhoto_PhotoWeb);
            // For the avatar row, title holds the user id, so the image file name is that id plus
            // ".jpg". The inline page makes the image fill the web view's height.
            wvPhotoWeb.loadData("<html><body align=\"center\" style=\"padding: 0px; margin: 0px;\"><img style=\"height: 100%;\" " +
                    "src=\"http://www.media-host.example/timedjinn/users/" + param.title + ".jpg\"></body></html>", "text/html", "UTF-8");
        }
        else if (param.id.equals("login")) {
            view = layoutInflater.inflate(R.layout.account_login, parent, false);
            TextView tvLogin = (TextView) view.findViewById(R.id.textView_AccountLogin_Login);
            tvLogin.setText(param.title);
        }
        else {
            view = layoutInflater.inflate(R.layout.account_parameter, parent, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.textView_AccountParameter_Title);
            tvTitle.setText(param.title);
        }

        return view;
    }


}
