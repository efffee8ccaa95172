package com.synero.module.pulltorefresh;

import android.view.View;

/**
 * Lets a wrapper forward empty-view handling to the wrapped AdapterView.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls the {@link AdapterView ListView}'s
     * setEmptyView()
     * method. This is needed as we use a
     * wrapper around
     * the real {@link AdapterView}.
     */
    void setEmptyView(View emptyView);

    /**
     * Calls the {@link AdapterView ListView}'s
     * setEmptyView()
     * method. This is needed as we use a
     * wrapper around
     * the real {@link AdapterView}.
     */
    void setEmptyViewInternal(View emptyView);

}
