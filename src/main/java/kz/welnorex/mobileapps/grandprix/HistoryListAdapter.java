/*
 * Turns the shared list of HistoryItem into list rows. Each row shows the race time as
 * 000:HH:MM:SS and the place taken.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<HistoryItem> items;

    HistoryListAdapter(Context _context, ArrayList<HistoryItem> _items){
        context = _context;
        items = _items;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the list that HistoryActivity fills, so it changes after
        // notifyDataSetChanged.
        return items.size();
    }

    @Override
    public HistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItem i = getItem(position);

        // A fresh row is inflated on every call; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.historylist_item, parent, false);

        TextView tvTime = (TextView) view.findViewById(R.id.textView_HistoryListItem_Time);
        // time must be an integer string of seconds. E.g. 3725: min is 62, hour is 1, minutes are
        // 62-60=2 and seconds are 3725-3720=5, giving 000:01:02:05. Parts are zero-padded only to
        // two digits, so 100 hours or more prints three digits.
        int userTime = Integer.valueOf(i.time);
        float _min = userTime / 60f;
        int min = (int) Math.floor(_min);
        int hour = min / 60;
        String r_hour = String.valueOf(hour);
        if(r_hour.length() == 1) r_hour = "0" + r_hour;
        String r_min = String.valueOf(min - hour * 60);
        if(r_min.length() == 1) r_min = "0" + r_min;
        String r_sec = String.valueOf(userTime - min * 60);
        if(r_sec.length() == 1) r_sec = "0" + r_sec;
        String resultTime = "000:" + r_hour + ":" + r_min + ":" + r_sec;
        tvTime.setText(resultTime);

        TextView tvPlace = (TextView) view.findViewById(R.id.textView_HistoryListItem_Place);
        tvPlace.setText("ЗАНЯТОЕ МЕСТО: " + i.place);

        return view;
    }
}
