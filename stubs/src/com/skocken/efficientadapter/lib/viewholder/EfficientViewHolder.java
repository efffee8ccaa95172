// Stand-in for the efficientadapter library's EfficientViewHolder: a RecyclerView holder that
// binds one object through updateView and caches its findViewById look-ups.
package com.skocken.efficientadapter.lib.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    public void onBindView(T object) {
        updateView(getContext(), object);
    }

    protected abstract void updateView(Context context, T object);

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }

    public android.content.res.Resources getResources() {
        return getContext().getResources();
    }
}
