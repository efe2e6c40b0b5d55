/*
 * Subclasses inflate a row with inflate, build its Row once with newRow, and call bind on every
 * getView. bind stores the bean, sets the texts, and either starts the image load or defers it.
 * startLoadLimitItems later walks the visible children and loads any deferred images, and beanOf
 * recovers a tapped row's bean from the same tag.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sx.R;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.SystemConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Base of the list adapters: keeps the caller's list object (so the caller's addAll plus
 * notifyDataSetChanged shows), holds each row's views in a Row tag, and loads row images through
 * CIM on the pool, never in no-image mode.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ExecutorService pool;
	/**
	 * Starts as an empty list so that getCount works before setList is called; setList replaces
	 * the reference instead of copying the list.
	 */
	protected List<T> list = new ArrayList<T>();
	protected boolean autoLoadImgs = true;

	/** The views of one row, kept as the row view's tag. */
	public static class Row {
		public Object bean;
		public ImageView img;
		public String imgurl;
		public TextView[] texts;
	}

	public BaseListAdapter(Context context, ExecutorService pool) {
		this.context = context;
		this.pool = pool;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	/**
	 * Appends to whatever list object setList gave, including the caller's own list; nothing new
	 * appears until update or notifyDataSetChanged.
	 */
	public void add(List<T> more) {
		list.addAll(more);
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Rows bound while this is false show the placeholder until startLoadLimitItems. */
	public void setAutoLoadFirstPageImgs(boolean auto) {
		autoLoadImgs = auto;
	}

	/** Loads the images of the rows the list shows now. */
	public void startLoadLimitItems(ListView listview) {
		for (int i = 0; i < listview.getChildCount(); i++) {
			Object tag = listview.getChildAt(i).getTag();
			// Children without a Row tag, such as views tagged by other holders, are skipped.
			if (tag instanceof Row) {
				loadImg((Row) tag);
			}
		}
	}

	protected View inflate(int layout, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}

	/** Finds the row's views (imgId 0: no image) and tags the row view with them. */
	protected Row newRow(View view, int imgId, int... textIds) {
		Row row = new Row();
		if (imgId != 0) {
			row.img = (ImageView) view.findViewById(imgId);
		}
		// The order of textIds fixes each TextView's index in row.texts, and bind and the
		// subclasses rely on that order.
		row.texts = new TextView[textIds.length];
		for (int i = 0; i < textIds.length; i++) {
			row.texts[i] = (TextView) view.findViewById(textIds[i]);
		}
		view.setTag(row);
		return row;
	}

	/** Shows one bean in a row made by newRow. */
	protected Row bind(View view, Object bean, String imgurl, CharSequence... texts) {
		Row row = (Row) view.getTag();
		row.bean = bean;
		// Texts are matched by index, so a call must not pass more texts than the row was built
		// with; passing fewer leaves the remaining views with their old text.
		for (int i = 0; i < texts.length; i++) {
			row.texts[i].setText(texts[i]);
		}
		if (row.img != null) {
			row.imgurl = imgurl;
			// The placeholder is set first, so a recycled row never keeps the previous item's
			// picture while the new image loads or when loading is skipped.
			row.img.setImageResource(R.drawable.picture_default_small_img);
			if (autoLoadImgs) {
				loadImg(row);
			}
		}
		return row;
	}

	protected void loadImg(Row row) {
		// Rows with no url, and every row in no-image mode, keep the placeholder.
		if (TextUtils.isEmpty(row.imgurl) || SystemConfig.getBoolean(context, SystemConfig.NO_IMG_MODE, false)) {
			return;
		}
		CIM.from(context).displayImage(context, row.img, row.imgurl, R.drawable.picture_default_small_img, pool, 0);
	}

	@SuppressWarnings("unchecked")
	protected T beanOf(View row) {
		return (T) ((Row) row.getTag()).bean;
	}
}
