// Stand-in for the efficientadapter library's EfficientRecyclerAdapter, on support RecyclerView
// 28: inflates getLayoutResId(viewType), builds getViewHolderClass(viewType) through its (View)
// constructor and binds each row through EfficientViewHolder.updateView(Context, T).
package com.skocken.efficientadapter.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder<T>>
        implements EfficientAdapter<T> {

    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    /**
     * For subclasses that give the layout and holder per view type.
     */
    public EfficientRecyclerAdapter(List<T> objects) {
        mObjects = objects;
    }

    public EfficientRecyclerAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @Override
    public T get(int position) {
        return mObjects.get(position);
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public EfficientViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(generateView(parent, viewType), viewType);
    }

    public View generateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
    }

    @SuppressWarnings("unchecked")
    public EfficientViewHolder<T> generateViewHolder(View v, int viewType) {
        try {
            return (EfficientViewHolder<T>) getViewHolderClass(viewType).getConstructor(View.class).newInstance(v);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create the view holder for view type " + viewType, e);
        }
    }

    /**
     * Binds the object at the position and routes taps on the row to the item listeners, with the
     * row's position at the time of the tap.
     */
    @Override
    public void onBindViewHolder(final EfficientViewHolder<T> holder, int position) {
        // Set before the holder binds, as the library does, so a listener that updateView puts
        // on the row itself takes their place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(EfficientRecyclerAdapter.this, v, get(pos), pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemLongClickListener == null || pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                mOnItemLongClickListener.onLongItemClick(EfficientRecyclerAdapter.this, v, get(pos), pos);
                return true;
            }
        });
        holder.onBindView(get(position));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    // Changes to the list; the caller notifies the adapter after them.

    public void add(T object) {
        mObjects.add(object);
    }

    public void add(int position, T object) {
        mObjects.add(position, object);
    }

    public void removeAt(int position) {
        mObjects.remove(position);
    }

    public void clear() {
        mObjects.clear();
    }
}
