/*
 * Adapts a list of RacerItem records for a list view, with one text row per item.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RacerListAdapter extends BaseAdapter 
{
    Context context;
    ArrayList<RacerItem> racers;
	LayoutInflater layoutInflater;
	
	RacerListAdapter(Context _context, ArrayList<RacerItem> _racers)
	{
		context = _context;
		racers = _racers;
		// The inflater is fetched once here and reused for every row.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() 
	{
		return racers.size();
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are just positions, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public RacerItem getItem(int position) 
	{
		return racers.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RacerItem r = getItem(position);
		
		// Inflates a new row on each call. parent supplies the layout params, and attachToRoot is
		// false, so the list view attaches the row itself.
		convertView = layoutInflater.inflate(R.layout.racerlist_item, parent, false);
		
		TextView tvText = (TextView) convertView.findViewById(R.id.textView_RacerListItem_Text);
		tvText.setText(r.text);
		
		return convertView;
	}
}
