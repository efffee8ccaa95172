/*
 * Selection contract for photos: query, toggle and clear the selection, and count selected items.
 */
package com.synero.module.photopicker.event;

import com.synero.module.photopicker.entity.Photo;

public interface Selectable {
    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();
}
