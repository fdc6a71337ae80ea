package com.obtanor.atworkseries.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;

public class ViewUtils {

	/**
	 * Colour a dialog or a list header in the app's blue: the Holo dialog title and its divider,
	 * or the header's text1 label. Other views keep their look.
	 * @param context - Context supplying the colour
	 * @param view - A dialog's decor view, or a header view
	 */
	public static void applyStyle(Context context, View view) {
		int color = context.getResources().getColor(R.color.android_blue);
		int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
		int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
		applyStyle(view, color, dividerId, titleId);
	}

	private static void applyStyle(View view, int color, int dividerId, int titleId) {
		int id = view.getId();
		if (id != View.NO_ID && id == dividerId) {
			view.setBackgroundColor(color);
		} else if (view instanceof TextView && (id == R.id.text1 || (id != View.NO_ID && id == titleId))) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyStyle(group.getChildAt(i), color, dividerId, titleId);
			}
		}
	}
}
