package com.synero.module.library.base;

/**
 * Fragment 实现此接口以处理返回键，返回 true 表示已消费
 */
public interface FragmentBackHandler {
    boolean onBackPressed();
}
