/*
 * Vertical LinearLayout that makes one child view for each adapter position when setAdapter is
 * called. Nothing here listens for adapter changes, so setAdapter must be called again to show new
 * data.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obtanor.atworkseries.database.adapter.LabelValueAdapter;

public class LabelValueListLayout extends LinearLayout implements View.OnClickListener {
	private LabelValueAdapter adapter;
	private View.OnClickListener listener;

	public LabelValueListLayout(Context context) {
		super(context);
	}
	
	public LabelValueListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LabelValueListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private View child;
	/**
	 * Clears the old children first, so repeated calls replace the rows rather than add to them; a
	 * null adapter leaves the layout empty. Each row is a fresh view from getView with no view to
	 * reuse.
	 */
	public void setAdapter(LabelValueAdapter adapter) {
		this.adapter = adapter;
		setOrientation(VERTICAL);
		removeAllViews();
		
		if (this.adapter != null)
		{
			for (int i = 0; i < adapter.getCount(); i++) {
				child = this.adapter.getView(i, null, null);
				addView(child);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	public void setListener(View.OnClickListener listener) {
		this.listener  = listener;
	}
}
