/*
 * Page actions that BaseWiseActivity implements; its viewBack finishes the activity.
 */
package com.synero.module.library.base;

/**
 * 页面的通用动作：返回、刷新、加载更多
 */
public interface IView {
    void viewBack();

    void viewRefresh();

    void viewLoadMore();
}
