/*
 * Fills each grid cell from the map at its position. A night_item layout, reused when the grid
 * recycles one, gets the map's Drawable and text. The count and the items come straight from the
 * list, and the position doubles as the item id.
 */
package com.meldebex.backImage.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.backImage.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter over rows of "ItemImage" (a Drawable) and "ItemText". The list is kept as given,
 * so a row replaced by the caller shows after notifyDataSetChanged.
 */
public class CarImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> list;

	public CarImageAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the layout parameters resolve
			// against the grid, while the grid adds the cell itself.
			convertView = inflater.inflate(R.layout.night_item, parent, false);
		}
		// The casts need ItemImage to hold a Drawable and ItemText to hold a String; any other
		// type throws ClassCastException.
		HashMap<String, Object> map = list.get(position);
		((ImageView) convertView.findViewById(R.id.ItemImage))
				.setImageDrawable((Drawable) map.get("ItemImage"));
		((TextView) convertView.findViewById(R.id.ItemText)).setText((String) map
				.get("ItemText"));
		return convertView;
	}
}
