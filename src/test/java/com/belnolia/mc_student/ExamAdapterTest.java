/*
 * Checks with Robolectric that ExamAdapter turns column names and a JSON array of value arrays
 * into rows. Position 0 is a bold header and each later position is one value array, with cells in
 * column order. It also checks that a recycled row view is refilled correctly.
 */
package com.belnolia.mc_student;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamAdapterTest {

    @Test
    public void headerRowInBoldThenOneRowPerValueArrayInColumnOrder() throws Exception {
        ExamAdapter adapter = new ExamAdapter(RuntimeEnvironment.getApplication(), R.layout.exam_child,
                new String[] {"Exam", "Subject", "Marks"},
                new JSONArray("[[\"Mid-term\",\"Maths\",\"78\"],[\"Final\",\"English\",\"85\"]]"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Two value arrays plus the header give three rows.
        assertEquals(3, adapter.getCount());
        assertRow(adapter.getView(0, null, parent), Typeface.BOLD, "Exam", "Subject", "Marks");
        // Position 2 is the second value array, because position 0 is taken by the header.
        View row = adapter.getView(2, null, parent);
        assertRow(row, Typeface.NORMAL, "Final", "English", "85");
        // A recycled row takes the new values and drops the header's bold face.
        assertRow(adapter.getView(1, row, parent), Typeface.NORMAL, "Mid-term", "Maths", "78");
        // The recycled row, now showing position 1, is expected to hide its top divider.
        assertEquals(View.GONE, row.findViewById(R.id.topDivider).getVisibility());
    }

    private static void assertRow(View row, int style, String... values) {
        LinearLayout rowContainer = (LinearLayout) row.findViewById(R.id.rowContainer);
        // Text fields alternate with the vertical separators.
        for (int index = 0; index < values.length; index++) {
            // For three values the cells are children 0, 2 and 4.
            TextView field = (TextView) rowContainer.getChildAt(index * 2);
            assertEquals(values[index], field.getText().toString());
            assertEquals(style, field.getTypeface().getStyle());
        }
    }
}
