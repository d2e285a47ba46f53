/*
 * Lets a grid's adapter move an item between positions and hide one.
 */
package com.alroren.milking.view.adapter;

public interface DragGridAdapter {
    public void reorderItems(int oldPosition, int newPosition);
    public void setHideItem(int hidePosition);
}
