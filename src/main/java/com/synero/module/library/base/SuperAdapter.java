package com.synero.module.library.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView/GridView 的通用适配器：每项用同一个布局，子类在 setData 里绑定数据。
 * The context and data are set by the constructor, so subclass field initializers can use them.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> data;
    private int layoutId;

    public SuperAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * Called on every bind, also for a reused convertView, so every view must be set again.
     */
    protected abstract void setData(int pos, View convertView, T itemData);

    /**
     * Looks a child view up once per convertView and keeps it in the view's tag.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromHolder(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    /**
     * A null or empty text shows as an empty string.
     */
    protected void setText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /**
     * The adapter's items (the list it was made with).
     */
    public List<T> getData() {
        return data;
    }
}
