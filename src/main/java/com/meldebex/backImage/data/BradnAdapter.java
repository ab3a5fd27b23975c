/*
 * Feeds an Android list with two kinds of rows kept in one list: BrandOV rows and String separator
 * rows. The add methods append rows and record the index of each separator in viewTypeList.
 * getItemViewType reads that record. getView inflates the layout for the row's type, caches its
 * views in a ViewHolder tag and hands binding to setInFoToView. A BrandOV with a non-empty litter
 * is drawn as a header inside the item layout; otherwise it is drawn as a brand row with its name
 * and logo.
 */
package com.meldebex.backImage.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldebex.backImage.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 分割线Adapter
 */
public class BradnAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * The constructor stores the caller's list rather than a copy. Positions typed ITEM must hold
	 * a BrandOV and separator positions a String, because isEnabled and setInFoToView cast to
	 * those types.
	 */
	private List<Object> viewDataList;
	/**
	 * Indexes into viewDataList of the separator rows, in insertion order. An index is fixed when
	 * it is recorded, so it stays correct only while rows are appended at the end;
	 * clearViewDataType empties this list together with viewDataList.
	 */
	private List<Integer> viewTypeList;
	private HashSet<BrandOV> sendPeopleVOs;
	private LayoutInflater inflater;
	/**
	 * 真正的Item
	 */
	public static final int VIEW_TYPE_ITEM = 0;

	/**
	 * 分割线“Item”
	 */
	public static final int VIEW_TYPE_SEPARATOR = 1;

	/**ListView中Item类型的数量*/
	private static final int VIEW_TYPE_COUNT = 2;

	public static final int CHECKBOX_OPENT = 1;

	public static final int CHECKBOX_CLOSE = 0;

	private int flag;

	public BradnAdapter(Context context, List<Object> viewDataList, int flag)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<BrandOV>();
		// A null list is replaced by an empty one, so the add methods and getCount work from the
		// start.
		if (viewDataList != null)
		{
			this.viewDataList = viewDataList;
		} else
		{
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public BradnAdapter(Context context)
	{
		this(context, null, 0);
	}

	/**
	 * Appends without recording an index, so the row is typed ITEM and must be a BrandOV. Nothing
	 * here calls notifyDataSetChanged, so a list on screen changes only once the caller does.
	 */
	public void addBodyItem(Object item)
	{
		viewDataList.add(item);
	}

	/**
	 * 添加分割线Item
	 */
	public void addSeparatorItem(Object item)
	{
		// The row is added first, so size() - 1 is its index. For example, with 2 rows already
		// present the separator lands at index 2, and 2 is recorded.
		viewDataList.add(item);
		// 记录分割线Item位置
		viewTypeList.add(viewDataList.size() - 1);
	}

	/**
	 * 添加Item
	 * 
	 * @param isSeparator
	 *            是否为分割线Item
	 */
	public void addItemForViewType(Object item, boolean isSeparator)
	{
		// Acts as addSeparatorItem when isSeparator is true and as addBodyItem otherwise.
		viewDataList.add(item);
		// 如果当前item为分割线，则记录位置
		if (isSeparator)
		{
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	/**
	 * Example: after addBodyItem(a), addSeparatorItem("B") and addBodyItem(c), viewTypeList is
	 * [1], so position 1 is SEPARATOR and positions 0 and 2 are ITEM. contains scans the whole
	 * list, so each lookup costs more as separators are added.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
				: VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// A BrandOV with a null or empty litter is a clickable brand row. A non-empty litter is
		// drawn as a header row and is disabled, as is a separator row, which holds a String.
		if (getItemViewType(position) == VIEW_TYPE_SEPARATOR)
		{
			return false;
		}
		// Relies on every non-separator position holding a BrandOV; any other type throws
		// ClassCastException here.
		BrandOV vo = (BrandOV) viewDataList.get(position);
		String brand = vo.getLitter();
		if (brand == null || "".equals(brand))
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public int getCount()
	{
		// viewDataList becomes null only through setViewDataList(null); in that case the count is
		// 0.
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of distinct values getItemViewType returns, since ListView keeps
		// one recycle pool per type.
		return VIEW_TYPE_COUNT;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int viewType = getItemViewType(position);
		ViewHolder holder = null;
		// ListView hands back only views recycled from the same type pool, so a non-null
		// convertView already has the layout and ViewHolder for viewType.
		if (convertView == null)
		{
			holder = new ViewHolder();

			switch (viewType)
			{
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.brand_list, null);
				holder = new ViewHolder();
				holder.topTextView = (TextView) convertView
						.findViewById(R.id.brandlist_top_textveiw);
				holder.topLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.brandlist_top_linearLayout);
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.brandlist_name_textView);
				holder.messageRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.brandlist_carmessage_relativeLayout);
				holder.img = (ImageView) convertView
						.findViewById(R.id.brandlist_car_imageView);
				break;
			// The separator layout has only a name view, the one its binding uses.
			case VIEW_TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.car_list_separated,
						null);
				holder = new ViewHolder();
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.car_textview);
				break;

			}

			// Storing the holder as the tag lets a reused view skip findViewById.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for new and recycled views alike, so the view always shows the row at
		// position.
		setInFoToView(holder, position, viewType);

		return convertView;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType)
	{
		switch (viewType)
		{
		case VIEW_TYPE_ITEM:
			BrandOV vo = (BrandOV) viewDataList.get(position);
			String brand = vo.getLitter();
			// Both branches set the visibility of every view. A recycled view may last have been
			// the other kind of row, and any view left out would keep its old state.
			if (brand == null || "".equals(brand))
			{
				holder.img.setVisibility(View.VISIBLE);
				holder.textViewName.setVisibility(View.VISIBLE);
				holder.messageRelativeLayout.setVisibility(View.VISIBLE);
				holder.topTextView.setVisibility(View.GONE);
				holder.topLinearLayout.setVisibility(View.GONE);
				holder.textViewName.setText(vo.getLogoname());
				// A null bitmap gets the noimg placeholder, so a reused view never keeps another
				// brand's logo.
				if (vo.getImg() == null)
				{
					holder.img.setImageResource(R.drawable.noimg);
					holder.img.invalidate();
				} else
				{
					BitmapDrawable db = new BitmapDrawable(vo.getImg());
					holder.img.setImageDrawable(db);
					holder.img.invalidate();
					Log.e("image have", "............" + position
							+ ".................");
				}
			} else
			{
				holder.img.setVisibility(View.GONE);
				holder.textViewName.setVisibility(View.GONE);
				holder.messageRelativeLayout.setVisibility(View.GONE);
				holder.topTextView.setVisibility(View.VISIBLE);
				holder.topLinearLayout.setVisibility(View.VISIBLE);
				holder.topTextView.setText(vo.getLitter());
			}

			break;
		case VIEW_TYPE_SEPARATOR:
			// Separator rows are plain Strings, shown as they are.
			String item = (String) viewDataList.get(position);
			holder.textViewName.setText(item);

			break;

		}
	}

	/**
	 * Views found once per inflated row. For separator rows only textViewName is set.
	 */
	class ViewHolder
	{
		TextView textViewName;
		TextView textViewNum;
		TextView topTextView;
		LinearLayout topLinearLayout;
		RelativeLayout messageRelativeLayout;
		ImageView img;

	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public List<Object> getViewDataList()
	{
		return viewDataList;
	}

	public void setViewDataList(List<Object> viewDataList)
	{
		// Replaces only the list. The recorded separator indexes stay and apply to the new list's
		// positions.
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType()
	{
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<BrandOV> getSendPeopleVOs()
	{
		// Returns the set itself, not a copy.
		return sendPeopleVOs;
	}

}
