package com.zallarel.tiantian.widget.swipmenulistview;

/**
 * Fills the swipe menu of the row at a position.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu, int position);
}
