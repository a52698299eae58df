package com.nortavik.util.dslv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the served drag-sort list; its DropListener and RemoveListener are inherited.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
