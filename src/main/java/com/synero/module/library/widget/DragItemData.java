/*
 * Adapters implement this so DragItemHelper can swap entries in their backing list.
 */
package com.synero.module.library.widget;

import java.util.List;

/**
 * 可拖动排序的列表的数据（DragItemHelper 移动其中的元素）
 */
public interface DragItemData {
    List getDatas();
}
