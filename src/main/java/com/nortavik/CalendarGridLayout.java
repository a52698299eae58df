/*
 * A GridLayout that can act as a click listener, though onClick only writes a log entry under the
 * class tag. Each constructor passes its arguments straight to GridLayout.
 */
package com.nortavik;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

public class CalendarGridLayout extends GridLayout  implements View.OnClickListener{
	
	private static final String tag = "CalendarGridLayout"; 	
	
	public CalendarGridLayout(Context context) {
		super(context);
	}
	
	public CalendarGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CalendarGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void onClick(View view){
		Log.i(tag,"onClick");
	}
}
