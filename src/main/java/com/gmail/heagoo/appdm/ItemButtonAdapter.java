/*
 * Adapts a list of ActionItem records into rows with a title, a subtitle and an optional button.
 * getView inflates one of two layouts, chosen by useAltLayout, and caches the three child views in
 * a ViewHolder kept in the row's tag. On each bind it fills the texts and shows the button with
 * the item's label and listener only when the item has a listener.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gmail.heagoo.appdm.res.R;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ItemButtonAdapter extends BaseAdapter {

	/**
	 * Held weakly so the adapter does not keep a closed activity alive; it is used only as the
	 * inflater's context.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * The caller's list is used as given; changes to it show up after notifyDataSetChanged.
	 */
	private List<ActionItem> items;
	private boolean useAltLayout;
	
	public ItemButtonAdapter(Activity activity, List<ActionItem> items, boolean useAltLayout) {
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
	    public TextView infoView;
	    public Button actionButton;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ActionItem item = (ActionItem) getItem(position);
		if (item == null) {
			convertView = null;
		} else {
			if (convertView == null) {
				int layout = useAltLayout ? R.layout.action_item_alt : R.layout.action_item;
				convertView = LayoutInflater.from(activityRef.get()).inflate(layout, null);
				
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.item_title);
				holder.infoView = (TextView) convertView.findViewById(R.id.item_info);
				holder.actionButton = (Button) convertView.findViewById(R.id.item_button);
				
		        convertView.setTag(holder);
			}
			
			// populate row widgets
			ViewHolder holder = (ViewHolder) convertView.getTag();
	        holder.nameView.setText(item.title);
	        holder.infoView.setText(item.subtitle);
	        // The button is set visible or gone on every bind, because a recycled row may still
	        // show the previous item's button.
	        if (item.listener != null) {
	        	holder.actionButton.setVisibility(View.VISIBLE);
	        	holder.actionButton.setText(item.actionLabel);
	        	holder.actionButton.setOnClickListener(item.listener);
	        } else {
	        	holder.actionButton.setVisibility(View.GONE);
	        }
		}
		return convertView;
	}
}
