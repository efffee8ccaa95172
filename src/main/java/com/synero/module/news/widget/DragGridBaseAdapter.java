package com.synero.module.news.widget;

/**
 * Adapter contract for drag reordering: reorderItems updates the data and setHideItem hides the
 * hovered position.
 */
public interface DragGridBaseAdapter {
	
	/**
	 * Method to use to change data set during a dragging operation. Mainly
	 * update your data set with this method.
	 * 
	 * @param origin old position of item
	 * @param newpos new position of the item
	 */
	public void reorderItems(int origin, int newpos);
	
	/**
	 * Called when you should hide the item at the postiion <b>hovered</b>.
	 * @param hovered The position of the item to hide.
	 */
	public void setHideItem(int hovered);
	
}
