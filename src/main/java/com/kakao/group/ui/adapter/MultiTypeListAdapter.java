/*
 * Renders a list of mixed model objects by mapping each item's exact class to a view type and to a
 * renderer class at the same index. viewTypeClasses and itemRenderers are parallel lists: an item
 * whose class sits at index i is drawn by an instance of the renderer at index i. A renderer is
 * created once per new row view, given extraData and stored in the view's tag, then reused to bind
 * every item that later recycles that view.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.util.LogHelper;

import java.util.ArrayList;

public class MultiTypeListAdapter extends BaseAdapter {

	public ArrayList<BaseMediaModel> items = new ArrayList<BaseMediaModel>();

	private Context context = null;
	private ArrayList<Class> viewTypeClasses = new ArrayList<Class>();
	private ArrayList<Class<? extends ItemRenderer>> itemRenderers = new ArrayList<Class<? extends ItemRenderer>>();
	private Object extraData;

	public MultiTypeListAdapter(Context context, ArrayList<Class> viewTypeClasses, ArrayList<Class<? extends ItemRenderer>> itemRenderers,
			Object extraData) {

		this.context = context;
		this.viewTypeClasses = new ArrayList<Class>(viewTypeClasses);
		this.itemRenderers = new ArrayList<Class<? extends ItemRenderer>>(itemRenderers);
		this.extraData = extraData;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeClasses.size();
	}

	@Override
	public int getItemViewType(int position) {
		Object o = items.get(position);
		// indexOf matches the exact runtime class, so an item whose class is not itself listed
		// gets -1.
		return viewTypeClasses.indexOf(o.getClass());
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;

		Object item = getItem(position);
		Class clazz = item.getClass();

		int viewType = viewTypeClasses.indexOf(clazz);
		Class<? extends ItemRenderer> r = itemRenderers.get(viewType);

		ItemRenderer renderer = null;

		if (ret == null) {
			try {
				// newInstance requires each renderer class to have an accessible no-argument
				// constructor.
				renderer = r.newInstance();
				renderer.setData(extraData);
				ret = renderer.createView(context, parent);

				ret.setTag(renderer);

			} catch (Throwable t) {
				LogHelper.Logger.error(t);
			}
		} else {
			// A recycled view carries the renderer made for its view type, since ListView only
			// hands back views of the same type.
			renderer = (ItemRenderer) ret.getTag();
		}

		renderer.bindView(position, ret, parent, item);

		return ret;
	}

	/**
	 * Subclasses build a row in createView and fill it in bindView. data holds the adapter's
	 * extraData, which is set before createView runs.
	 */
	public static abstract class ItemRenderer {
		public Object data;

		public void setData(Object data) {
			this.data = data;
		}

		public abstract View createView(Context context, ViewGroup parent);

		public abstract void bindView(int position, View view, ViewGroup parent, Object obj);

	}

}
