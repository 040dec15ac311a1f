/*
 * Adapts a list of NamePair values into two-line rows that show key over value. getView inflates
 * one of two layouts, chosen by useAltLayout, caches both text views in a ViewHolder stored in the
 * row's tag, and refills them from the item at each position.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gmail.heagoo.appdm.res.R;
import com.gmail.heagoo.appdm.util.NamePair;

import java.lang.ref.WeakReference;
import java.util.List;

public final class TwoLineAdapter extends BaseAdapter {

	/**
	 * Held weakly so the adapter does not keep a closed activity alive; it is used only as the
	 * inflater's context.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * The caller's list is used as given; changes to it show up after notifyDataSetChanged.
	 */
	private List<NamePair> items;
	private boolean useAltLayout;
	
	public TwoLineAdapter(Activity activity, List<NamePair> items, boolean useAltLayout) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.items = items;
		this.useAltLayout = useAltLayout;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	static final class ViewHolder {
	    public TextView nameView;
	    public TextView detailView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NamePair item = (NamePair) getItem(position);
		// A null pair makes the method return a null view instead of a row.
		if (item == null) {
			convertView = null;
		} else {
			if (convertView == null) {
				int layout = useAltLayout ? R.layout.two_line_item_alt : R.layout.two_line_item;
				convertView = LayoutInflater.from(activityRef.get()).inflate(layout, null);
				
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.pair_name);
				holder.detailView = (TextView) convertView.findViewById(R.id.pair_value);
		        convertView.setTag(holder);
			}
			
			// populate row widgets
			ViewHolder holder = (ViewHolder) convertView.getTag();
	        holder.nameView.setText(item.key);
	        holder.detailView.setText(item.value);
		}
		return convertView;
	}

}
