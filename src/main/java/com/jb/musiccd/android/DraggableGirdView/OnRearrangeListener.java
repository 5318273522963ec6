/*
 * Callback that receives an item's old and new index after a rearrangement.
 */
package com.jb.musiccd.android.DraggableGirdView;

/** 
 * 重新排列监听
 */
public interface OnRearrangeListener {
    public void onRearrange(int oldIndex, int newIndex);
}
