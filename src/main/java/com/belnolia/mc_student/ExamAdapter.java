/*
 * Feeds a list view that draws a table. Position 0 is a bold header built from columnNames. Each
 * later position shows the inner JSONArray at position - 1 of columnValues, one cell per column.
 * The cell views are created in code the first time a row view is made and are kept in a
 * ViewHolder through the view's tag, so recycled rows only get new text, typeface and divider
 * visibility.
 */
package com.belnolia.mc_student;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class ExamAdapter extends BaseAdapter {

	/**
	 * Used to get the inflater and to create the cell and separator views.
	 */
	private final Context context;
	public String[] columnNames;
	public JSONArray columnValues;

	public ExamAdapter(Context context, int resource, String[] columnNames,
			JSONArray columnValues) {

		this.context = context;
		this.columnNames = columnNames;
		this.columnValues = columnValues;
	}

	@Override
	public int getCount() {

		// one extra row for the header
		int count = columnValues.length() + 1;
		Log.e("getCount", "count: " + count);
		return count;
	}

	@Override
	public Object getItem(int position) {

		// The header position returns the String[] of names; other positions return the raw inner
		// row, or null if the lookup throws.
		if (position == 0) {
			return columnNames;
		} else {
			try {
				return columnValues.get(position - 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {

		Log.e("getView", "position" + position);

		ViewHolder viewHolder;

		// Cells are built only for a new view, and their number is fixed at columnNames.length, so
		// recycled views rely on the column count staying the same.
		if (child == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			child = inflater.inflate(R.layout.exam_child, null);

			LinearLayout rowContainer = (LinearLayout) child
					.findViewById(R.id.rowContainer);
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);

			viewHolder = new ViewHolder();
			viewHolder.fields = new TextView[columnNames.length];

			for (int index = 0; index < columnNames.length; index++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				// The first column gets a smaller weight than the others.
				if (index == 0) {
					layoutParams.weight = 0.25f;
				} else {
					layoutParams.weight = 0.30f;
				}

				TextView fieldView = new TextView(context);
				fieldView.setLayoutParams(layoutParams);

				fieldView.setGravity(Gravity.CENTER);
				fieldView.setTextSize(12);

				rowContainer.addView(fieldView);
				viewHolder.fields[index] = fieldView;

				// vertical separator between columns
				if (index + 1 != columnNames.length) {
					layoutParams = new LinearLayout.LayoutParams(1,
							ViewGroup.LayoutParams.FILL_PARENT);
					View separator = new View(context);
					separator.setBackgroundColor(Color.rgb(50, 50, 50));
					separator.setLayoutParams(layoutParams);
					rowContainer.addView(separator);
				}
			}

			viewHolder.divider = child.findViewById(R.id.topDivider);
			child.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) child.getTag();
		}

		JSONArray row;
		try {
			if (position == 0) {
				for (int index = 0; index < columnNames.length; index++) {
					TextView fieldView = viewHolder.fields[index];
					fieldView.setText(columnNames[index]);
					fieldView.setTypeface(Typeface.DEFAULT_BOLD);
				}
			} else {
				// Each element must be a JSONArray with at least columnNames.length entries. For a
				// shorter row, getString throws and is caught below, and the remaining cells keep
				// the text from the view's earlier use.
				row = (JSONArray) columnValues.get(position - 1);
				Log.e("JSONObject", "" + row);
				for (int index = 0; index < columnNames.length; index++) {
					TextView fieldView = viewHolder.fields[index];
					fieldView.setText(row.getString(index));
					// The typeface is set on every bind because a recycled view may last have been
					// the bold header.
					fieldView.setTypeface(Typeface.DEFAULT);
				}
			}
		} catch (JSONException e) {
			Log.e("Error", "" + e.getLocalizedMessage());
		}

		// The top divider shows only on the header row.
		if (position == 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}

		return child;
	}

	public class ViewHolder {
		public TextView[] fields;
		public View divider;
	}
}
