/*
 * Single-method callback that is given a SwipeMenu through create.
 */
package com.telrorel.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
