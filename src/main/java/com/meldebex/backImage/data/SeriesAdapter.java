/*
 * Feeds an Android list with CarSeriesOV rows and String separator rows held in one list, noting
 * each separator's index in viewTypeList as it is appended. getView picks series_list or
 * car_list_separated by row type, keeps the found views in a tagged ViewHolder, and passes it to
 * setInFoToView. A CarSeriesOV with a non-empty brandID is drawn as a brand header showing
 * brandName. Otherwise it is drawn as a series row with its name, picture count and image.
 */
package com.meldebex.backImage.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
public class SeriesAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * Stored as given rather than copied. ITEM positions must hold a CarSeriesOV and separator
	 * positions a String, since binding and isEnabled cast to them.
	 */
	private List<Object> viewDataList;
	/**
	 * Separator indexes recorded at append time; they stay aligned with viewDataList only while
	 * rows are appended at the end, and clearViewDataType resets both together.
	 */
	private List<Integer> viewTypeList;
	private HashSet<CarSeriesOV> sendPeopleVOs;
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

	public SeriesAdapter(Context context, List<Object> viewDataList, int flag)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<CarSeriesOV>();
		// Substitutes an empty list for null so add methods and getCount work immediately.
		if (viewDataList != null)
		{
			this.viewDataList = viewDataList;
		} else
		{
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public SeriesAdapter(Context context)
	{
		this(context, null, 0);
	}

	/**
	 * Records no index, so the row is typed ITEM; the caller must call notifyDataSetChanged for a
	 * shown list to change.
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
		// size() - 1 after the add is the new row's index. For example, an empty adapter records 0
		// for its first separator.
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
		// isSeparator selects between the addSeparatorItem and addBodyItem behaviour.
		viewDataList.add(item);
		// 如果当前item为分割线，则记录位置
		if (isSeparator)
		{
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	/**
	 * A position is SEPARATOR exactly when its index was recorded. Example: separators added at
	 * indexes 0 and 4 make positions 0 and 4 SEPARATOR and 1 to 3 ITEM.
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
		// A CarSeriesOV with a null or empty brandID is a clickable series row. A non-empty
		// brandID marks a header row showing brandName, which is disabled, as is a separator row,
		// which holds a String.
		if (getItemViewType(position) == VIEW_TYPE_SEPARATOR)
		{
			return false;
		}
		// A position that is not a separator and holds anything but a CarSeriesOV throws
		// ClassCastException here.
		CarSeriesOV vo = (CarSeriesOV) viewDataList.get(position);
		String brand = vo.getBrandID();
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
		// Yields 0 when the list was set to null through setViewDataList.
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types, so ListView keeps separate recycle pools for series rows and separator rows.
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
		// Views are recycled only within their own type pool, so a non-null convertView already
		// carries the right layout and ViewHolder.
		if (convertView == null)
		{
			holder = new ViewHolder();

			switch (viewType)
			{
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.series_list, null);
				holder = new ViewHolder();
				holder.topTextView = (TextView) convertView
						.findViewById(R.id.serieslist_top_textveiw);
				holder.topLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.serieslist_top_linearLayout);
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.serieslist_name_textView);
				holder.messageRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.serieslist_carmessage_relativeLayout);
				holder.textViewNum = (TextView) convertView
						.findViewById(R.id.serieslist_num_textView);
				holder.img = (ImageView) convertView
						.findViewById(R.id.serieslist_car_imageView);
				break;
			case VIEW_TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.car_list_separated,
						null);
				holder = new ViewHolder();
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.car_textview);
				break;

			}

			// The holder rides on the view's tag so reuse skips findViewById.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding always runs, so a reused view shows the current position's data.
		setInFoToView(holder, position, viewType);

		return convertView;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType)
	{
		switch (viewType)
		{
		case VIEW_TYPE_ITEM:
			CarSeriesOV vo = (CarSeriesOV) viewDataList.get(position);
			String brand = vo.getBrandID();
			// Both branches set visibility on all six views because a reused view may last have
			// been the other kind of row.
			if (brand == null || "".equals(brand))
			{
				holder.img.setVisibility(View.VISIBLE);
				holder.textViewName.setVisibility(View.VISIBLE);
				holder.textViewNum.setVisibility(View.VISIBLE);
				holder.messageRelativeLayout.setVisibility(View.VISIBLE);
				holder.topTextView.setVisibility(View.GONE);
				holder.topLinearLayout.setVisibility(View.GONE);
				holder.textViewName.setText(vo.getSeriesName());
				// The two empty strings add nothing, so a seriesPicnum of "12" is shown as "12张".
				holder.textViewNum
						.setText(vo.getSeriesPicnum() + "" + "" + "张");

				// A missing bitmap falls back to the noimg drawable, so a reused view does not
				// keep another series' picture.
				if (vo.getImg() != null)
				{
					BitmapDrawable db = new BitmapDrawable(vo.getImg());
					holder.img.setImageDrawable(db);
					holder.img.invalidate();
				} else
				{
					holder.img.setImageResource(R.drawable.noimg);
				}
			} else
			{
				holder.img.setVisibility(View.GONE);
				holder.textViewName.setVisibility(View.GONE);
				holder.textViewNum.setVisibility(View.GONE);
				holder.messageRelativeLayout.setVisibility(View.GONE);
				holder.topTextView.setVisibility(View.VISIBLE);
				holder.topLinearLayout.setVisibility(View.VISIBLE);
				// The header text comes from brandName, while brandID only decides that the row is
				// a header.
				holder.topTextView.setText(vo.getBrandName());
			}

			break;
		case VIEW_TYPE_SEPARATOR:
			// Separator rows must hold Strings and show them unchanged.
			String item = (String) viewDataList.get(position);
			holder.textViewName.setText(item);

			break;

		}
	}

	/**
	 * Found views for one inflated row; separator rows set only textViewName.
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
		// Only the rows are replaced; recorded separator indexes remain and apply to the new
		// list's positions.
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType()
	{
		// Both lists are cleared together so no separator index survives into new rows.
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<CarSeriesOV> getSendPeopleVOs()
	{
		// Returns the set itself, not a copy.
		return sendPeopleVOs;
	}

}
