// Stand-in for the efficientadapter library (com.skocken:efficientadapter.lib): the adapter
// contract with its item click listeners. The served 2.0.2 does not fit this code (see libs.md).
package com.skocken.efficientadapter.lib.adapter;

import android.view.View;

public interface EfficientAdapter<T> {

    T get(int position);

    void setOnItemClickListener(OnItemClickListener<T> listener);

    void setOnItemLongClickListener(OnItemLongClickListener<T> listener);

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}
