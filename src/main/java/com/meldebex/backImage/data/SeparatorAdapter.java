/*
 * Feeds an Android list with PeopleVO rows and String separator rows held in one list, with
 * separator indexes recorded in viewTypeList as rows are appended. getView inflates car_list or
 * car_list_separated by type, keeps the found views in a ViewHolder tag, and has setInFoToView
 * bind them. A PeopleVO whose carseparated value is non-empty is shown as a header line; otherwise
 * its name and picture are shown.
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
import android.widget.TextView;

import com.meldebex.backImage.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 分割线Adapter
 */
public class SeparatorAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * The caller's list is stored rather than copied. Positions typed ITEM must hold a PeopleVO
	 * and separator positions a String, because both isEnabled and setInFoToView cast them.
	 */
	private List<Object> viewDataList;
	/**
	 * Indexes of separator rows, recorded at the moment each one is appended. They match only
	 * while rows are appended at the end, and clearViewDataType resets them together with the
	 * rows.
	 */
	private List<Integer> viewTypeList;
	private HashSet<PeopleVO> sendPeopleVOs;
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

	public SeparatorAdapter(Context context, List<Object> viewDataList,
			int flag)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<PeopleVO>();
		// A null list becomes an empty list, so adding and counting work at once.
		if (viewDataList != null)
		{
			this.viewDataList = viewDataList;
		} else
		{
			this.viewDataList = new ArrayList<Object>();
		}
	}

	public SeparatorAdapter(Context context)
	{
		this(context, null, 0);
	}

	/**
	 * No index is recorded, so the row is typed ITEM. notifyDataSetChanged is not called here.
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
		// Adding first makes size() - 1 the new row's index. For example, after 3 rows the
		// separator's index 3 is recorded.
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
		viewDataList.add(item);
		// 如果当前item为分割线，则记录位置
		if (isSeparator)
		{
			viewTypeList.add(viewDataList.size() - 1);
		}
	}

	/**
	 * Example: rows ["A", p1, p2, "B"] added with separators at 0 and 3 give viewTypeList [0, 3],
	 * so positions 0 and 3 are SEPARATOR and 1 and 2 are ITEM.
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
		// A PeopleVO with a null or empty carseparated value is a clickable person row. A
		// non-empty value marks a header row, which is disabled, as is a separator row, which
		// holds a String.
		if (getItemViewType(position) == VIEW_TYPE_SEPARATOR)
		{
			return false;
		}
		// Any non-separator position that does not hold a PeopleVO throws ClassCastException here.
		PeopleVO vo = (PeopleVO) viewDataList.get(position);
		String tel = vo.carseparated();
		if (tel == null || "".equals(tel))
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
		// Returns 0 only after setViewDataList(null).
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public int getViewTypeCount()
	{
		// Matches the two values getItemViewType can return, which lets ListView recycle each
		// layout only for its own type.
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
		Log.e("getview", "viewType :" + viewType);
		ViewHolder holder = null;
		// A recycled convertView comes from the pool for this viewType, so its tag already holds
		// the matching ViewHolder.
		if (convertView == null)
		{
			holder = new ViewHolder();

			switch (viewType)
			{
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.car_list, null);
				holder = new ViewHolder();
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.car_textview);
				holder.topTextView = (TextView) convertView
						.findViewById(R.id.carlist_top_textveiw);
				holder.topLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.carlist_top_linearLayout);
				holder.img = (ImageView) convertView.findViewById(R.id.car_img);
				break;
			case VIEW_TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.car_list_separated,
						null);
				holder = new ViewHolder();
				holder.textViewName = (TextView) convertView
						.findViewById(R.id.car_textview);
				break;

			}

			// The tag keeps the found views with the row view for later reuse.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every call, new or recycled, so stale content is always overwritten.
		setInFoToView(holder, position, viewType);

		return convertView;
	}

	private void setInFoToView(ViewHolder holder, int position, int viewType)
	{
		switch (viewType)
		{
		case VIEW_TYPE_ITEM:
			PeopleVO vo = (PeopleVO) viewDataList.get(position);
			String tel = vo.carseparated();
			// Each branch sets all four views' visibility because a recycled view may have shown
			// the other kind of row last time.
			if (tel == null || "".equals(tel))
			{
				holder.img.setVisibility(View.VISIBLE);
				holder.textViewName.setVisibility(View.VISIBLE);
				holder.topTextView.setVisibility(View.GONE);
				holder.topLinearLayout.setVisibility(View.GONE);
				holder.textViewName.setText(vo.getName());

				// The bitmap from getImg is wrapped as it is, with no placeholder for a null
				// value.
				BitmapDrawable db = new BitmapDrawable(vo.getImg());
				holder.img.setImageDrawable(db);
				holder.img.invalidate();
			} else
			{
				holder.img.setVisibility(View.GONE);
				holder.textViewName.setVisibility(View.GONE);
				holder.topTextView.setVisibility(View.VISIBLE);
				holder.topLinearLayout.setVisibility(View.VISIBLE);
				holder.topTextView.setText(vo.carseparated());
			}

			break;
		case VIEW_TYPE_SEPARATOR:
			// A separator position must hold a String.
			String item = (String) viewDataList.get(position);
			holder.textViewName.setText(item);

			break;

		}
	}

	/**
	 * The item layout has no message layout, so this holder has four views; separator rows fill
	 * only textViewName.
	 */
	class ViewHolder
	{
		TextView textViewName;
		TextView topTextView;
		LinearLayout topLinearLayout;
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
		// Swaps only the rows. Recorded separator indexes keep pointing at the same positions in
		// the new list.
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType()
	{
		// Clearing both lists together keeps separator indexes from outliving their rows.
		viewDataList.clear();
		viewTypeList.clear();
	}

	public HashSet<PeopleVO> getSendPeopleVOs()
	{
		// Returns the set itself, not a copy.
		return sendPeopleVOs;
	}

}
