/*
 * Check callback for a photo item, given its position and the selected count; returning true
 * allows selection.
 */
package com.synero.module.photopicker.event;

import com.synero.module.photopicker.entity.Photo;

public interface OnItemCheckListener {
    /**
     * @return true:允许选择
     * 	  :false:不允许被选择
     */
    boolean onItemCheck(int position, Photo photo, final int selectedItemCount);
}
