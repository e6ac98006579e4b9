/*
 * Base adapter that serves the list in mItems to an AdapterView and leaves view creation and
 * binding to subclasses. A null list means no data: the count is 0 and the adapter is invalidated.
 * getView creates a view only when no recycled one is supplied but always binds, so bindView must
 * set every field that depends on the item.
 */
package com.norlatix.common.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter backed by a list of data items.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
  protected Context mContext;
  protected ArrayList<T> mItems;

  public ListDataAdapter(Context context) {
    mContext = context;
    mItems = null;
  }

  public void setItems(ArrayList<T> items) {
    if (items != null) {
      mItems = items;
      notifyDataSetChanged();
    } else {
      mItems = null;
      // The data set is invalidated rather than changed, which tells attached views that no data
      // is available.
      notifyDataSetInvalidated();
    }
  }

  public void appendItems(ArrayList<T> items, boolean hasMore) {
    if (items != null) {
      if (mItems == null) {
        // The first batch is adopted by reference, and later batches are added into that same
        // list, which the caller still holds.
        mItems = items;
      } else {
        mItems.addAll(items);
      }

      notifyDataSetChanged();
    }
  }

  public ArrayList<T> getItems() {
    return mItems;
  }

  @Override
  public int getCount() {
    return (mItems != null ? mItems.size() : 0);
  }

  @Override
  public T getItem(int position) {
    return (mItems != null ? mItems.get(position) : null);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an item's id changes when items before it are inserted or
    // removed.
    return (mItems != null ? position : 0);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (mItems == null) {
      throw new IllegalStateException("this should only be called when the data is valid");
    }

    if (position < 0 || position >= mItems.size()) {
      throw new IllegalStateException("couldn't get view at this position " + position);
    }

    T item = mItems.get(position);
    if (convertView == null) {
      convertView = createView(mContext, position, item, parent);
    }

    bindView(convertView, position, item);

    return convertView;
  }

  public abstract View createView(Context context, int position, T item, ViewGroup parent);

  public abstract void bindView(View view, int position, T item);
}
