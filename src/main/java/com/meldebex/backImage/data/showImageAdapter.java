/*
 * Feeds a list view with image rows drawn from a flat list of data objects, some positions of
 * which are marked as separators. Items are appended in order, and a separator append also records
 * its index in viewTypeList. getItemViewType checks that list to pick one of two view types, so
 * the list view recycles each kind of row apart. getView reuses a recycled row's holder, and
 * setInFoToView draws the SingleModelOV bitmap only for ordinary rows.
 */
package com.meldebex.backImage.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldebex.backImage.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class showImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so a list passed to the constructor or to setViewDataList is changed by
     * the add methods and the caller sees those changes.
     */
    private List<Object> viewDataList;
    private HashSet<SingleModelOV> sendPeopleVOs;
    /**
     * Holds positions in viewDataList, not types: each entry is an index to draw as a separator.
     */
    private List<Integer> viewTypeList;
    /** 两个不同的布局 */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_SEPARATOR = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    public static final int CHECKBOX_CLOSE = 0;
    public static final int CHECKBOX_OPENT = 1;
    private int flag;

    /**
     * Passes a null list, so the adapter starts with its own empty list and flag 0.
     */
    public showImageAdapter(Context context) {
        this(context, null, 0);
    }

    public showImageAdapter(Context context, List<Object> viewDataList, int flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.viewTypeList = new ArrayList<Integer>();
        this.flag = flag;
        this.sendPeopleVOs = new HashSet<SingleModelOV>();

        if (viewDataList != null) {
            this.viewDataList = viewDataList;
        } else {
            this.viewDataList = new ArrayList<Object>();
        }
    }

    /**
     * 增加项，注意，这里实现的是在列表末尾增加项，没有考虑在列表中间插入项的情况。
     * 
     * @param object
     */
    public void addBodyItem(Object object) {
        this.viewDataList.add(object);
    }

    /**
     * 增加分隔行，注意这里的实现是把分隔行增加在列表的末尾。
     * 
     * @param object
     */
    public void addSeparatorItem(Object object) {
        // size() - 1 is the index just filled; after three body items, for example, the separator
        // lands at 3 and 3 is recorded.
        this.viewDataList.add(object);
        // 记录分隔行的位置。
        this.viewTypeList.add(viewDataList.size() - 1);
    }

    public void addItemForViewType(Object item, boolean isSeparator) {
        this.viewDataList.add(item);
        // 分隔行。
        if (isSeparator) {
            viewTypeList.add(viewDataList.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_ITEM;
        // A linear search of the recorded separator positions; any position not found there is an
        // item row.
        if (viewTypeList.contains(position)) {
            // 分隔行
            type = VIEW_TYPE_SEPARATOR;
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        // 默认都是true。
        return true;
    }

    @Override
    public int getCount() {
        return viewDataList == null ? 0 : viewDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position; rows are bound from
        // viewDataList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int rowType = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            switch (rowType) {
            // A separator row gets the same layout and is left empty when bound.
            case VIEW_TYPE_SEPARATOR:
            case VIEW_TYPE_ITEM:
                // Inflated with no parent, so the layout parameters on the XML root are not
                // applied.
                convertView = inflater.inflate(R.layout.iamge, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView
                        .findViewById(R.id.showimage_list_imageview);
                break;

            default:
                break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置资源
        setInFoToView(holder, position, rowType);
        return convertView;
    }

    private void setInFoToView(ViewHolder holder, int position, int rowType) {
        switch (rowType) {
        case VIEW_TYPE_ITEM:
            // Every non-separator entry must be a SingleModelOV, or this cast throws
            // ClassCastException.
            SingleModelOV vo = (SingleModelOV) viewDataList.get(position);
            Bitmap img = vo.getImg();
            holder.img.setImageBitmap(img);
            break;

        default:
            break;
        }
        return;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<Object> getViewDataList() {
        return viewDataList;
    }

    /**
     * Only the data list is replaced; separator positions recorded earlier stay in viewTypeList
     * and still apply to the same indices of the new list.
     */
    public void setViewDataList(List<Object> viewDataList) {
        this.viewDataList = viewDataList;
    }

    /**
     * Empties the data list in place, which also empties a list the caller passed in, and drops
     * every recorded separator position.
     */
    public void clearViewDataType() {
        viewDataList.clear();
        viewTypeList.clear();
    }

    public HashSet<SingleModelOV> getSendPeopleVOs() {
        return sendPeopleVOs;
    }

    class ViewHolder {
        ImageView img;
    }
}
