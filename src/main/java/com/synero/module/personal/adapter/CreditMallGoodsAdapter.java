/*
 * Supplies image pages from a list of URLs to a recycling pager, and can present them as an
 * endless carousel. When looping is on, the page count becomes Integer.MAX_VALUE and each
 * requested position is mapped back into the list with a modulo. Pages reuse their inflated views
 * through a tag-held ViewHolder, and the caption view is always hidden.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.personal.R;

import java.util.List;

public class CreditMallGoodsAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<String> imageIdList;
	/**
	 * Captured once in the constructor, so the looping modulo does not follow later changes to the
	 * list.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public CreditMallGoodsAdapter(Context context, List<String> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// Wraps a virtual page index onto the list. With 3 images, page 7 maps to 7 % 3 = 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_image_layout, container, false);
			holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
			holder.textView = (TextView) view.findViewById(R.id.title_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String imageUrl = imageIdList.get(getPosition(position));
		ImageUtil.getInstance().displayImage(container.getContext(), holder.imageView, imageUrl, R.drawable.m_default_16b7);
		holder.textView.setVisibility(View.GONE);
		return view;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public CreditMallGoodsAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as changed, so the pager rebuilds all pages when the data set changes
		// instead of keeping stale images.
		return POSITION_NONE;
	}
}
