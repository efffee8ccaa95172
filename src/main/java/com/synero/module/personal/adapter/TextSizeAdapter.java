/*
 * Shows a fixed five-row list of text-size choices, ordered from the largest to the smallest, with
 * a check mark on the selected row. The row at index 3 ("中") also shows a default label. Calling
 * setSelect changes the check mark and asks the list to redraw all rows.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.personal.R;

public class TextSizeAdapter extends BaseAdapter {
	private Context m_oContext;
	private LayoutInflater m_layoutInflater;
	/**
	 * Index of the checked row, in the range 0 to 4. It starts at 3, which is also the row marked
	 * as default.
	 */
	private int select = 3;
	public TextSizeAdapter(Context context) {
		this.m_oContext = context;
		m_layoutInflater = (LayoutInflater) m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public void setSelect(int select){
		this.select = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count is fixed, and the switch in getView names exactly these five indices.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data of their own, so the index serves as both the item and its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder m_oViewHolder = null;
		if (convertView == null) {
			convertView = m_layoutInflater.inflate(R.layout.item_text_size, null);
			m_oViewHolder = new ViewHolder();
			m_oViewHolder.m_tvName = (TextView) convertView.findViewById(R.id.popupitem_name);
			m_oViewHolder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			m_oViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_checkbox);
			convertView.setTag(m_oViewHolder);
		} else {
			m_oViewHolder = (ViewHolder) convertView.getTag();
		}
		// Index 3 is also "中", so this starting value covers any unmatched index the same way.
		String text = "中";
		switch (position) {
		case 0:
			text = "特大";
			break;
		case 1:
			text = "超大";
			break;
		case 2:
			text = "大";
			break;
		case 3:
			text = "中";
			break;
		case 4:
			text = "小";
			break;
		}
		m_oViewHolder.m_tvName.setText(text);
		// Visibility is set on both branches, so a reused row never keeps an old check mark or
		// default label.
		if(select == position){
			m_oViewHolder.mImageView.setVisibility(View.VISIBLE);
		}else{
			m_oViewHolder.mImageView.setVisibility(View.GONE);
		}
		if(position == 3){
			m_oViewHolder.tv_default.setVisibility(View.VISIBLE);
		}else{
			m_oViewHolder.tv_default.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView m_tvName,tv_default;
		ImageView mImageView;
	}
}
