/*
 * Runs HomeActivity under Robolectric against the portal server that PortalTestCase starts,
 * launching it with the same five extras LoginActivity passes. It checks each of the six tabs:
 * student info with the photo, the exam, accounts and homework tables, absent days, and password
 * change. Helpers select a tab with page, wait for background work with settle, and compare list
 * rows as cell strings joined by a bar. The password tests also call AntsParser directly, so they
 * check which password the service now accepts and not only the toasts shown.
 */
package com.belnolia.mc_student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends PortalTestCase {

    private HomeActivity launch(String prefix, String phone, String password, String year) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("school", "A School").putExtra("prefix", prefix).putExtra("phone", phone)
                .putExtra("password", password).putExtra("year", year);
        // setup drives the activity through create, start and resume; settle then waits until its
        // background loads and their UI updates have finished.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private HomeActivity launchRahim() throws Exception {
        // These credentials match a student in the data the portal server loads; tests for another
        // student or a wrong password call launch directly.
        return launch("greenvalley", "01711000001", "rahim123", "2024");
    }

    /** Asserts the list's rows: the header first, then each value row, as the strings of their cells. */
    private static void assertRows(View page, int listId, String... rows) {
        ListAdapter adapter = ((ListView) page.findViewById(listId)).getAdapter();
        assertEquals(rows.length, adapter.getCount());
        for (int position = 0; position < rows.length; position++) {
            // Header rows come back as String[], while value rows print as JSON arrays. For
            // example, ["Tutorial 1","Mathematics","18"] becomes Tutorial 1|Mathematics|18, and a
            // plain date string passes through unchanged.
            Object item = adapter.getItem(position);
            assertEquals(rows[position], item instanceof String[] ? String.join("|", (String[]) item)
                    : item.toString().replaceAll("^\\[\"|\"\\]$", "").replace("\",\"", "|"));
        }
    }

    private static Drawable photo(HomeActivity activity) throws Exception {
        ImageView photo = (ImageView) page(activity, 0).findViewById(R.id.student_image);
        // The view starts with the student placeholder, so waiting until its drawable no longer
        // comes from that resource means the photo load has ended, whether it succeeded or failed.
        idleUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.student);
        return photo.getDrawable();
    }

    @Test
    public void infoTabShowsTheStudentAndThePhotoFromTheService() throws Exception {
        HomeActivity activity = launchRahim();
        View info = page(activity, 0);

        assertEquals("Rahim Uddin", text(info, R.id.info_student_name));
        assertEquals("Karim Uddin", text(info, R.id.info_father_name));
        assertEquals("7", text(info, R.id.info_class_roll));
        // The stand-in's photo is 60 by 80, the placeholders 48 by 48.
        assertEquals(80, ((BitmapDrawable) photo(activity)).getBitmap().getHeight());
    }

    @Test
    public void infoTabShowsTheErrorDrawableWhenThePhotoIsMissing() throws Exception {
        // This student's photo is expected to fail to load, so the error drawable is expected in
        // place of the placeholder.
        Drawable photo = photo(launch("riverside", "01811000002", "nadia456", "2025"));

        assertEquals(R.drawable.studenterror, shadowOf(photo).getCreatedFromResId());
    }

    @Test
    public void examTabShowsTheExamTable() throws Exception {
        // Page 1 is the exam tab, and the first expected row is the header.
        assertRows(page(launchRahim(), 1), R.id.examList, "Exam|Subject|Marks",
                "Tutorial 1|Mathematics|18", "Half Yearly|English|72");
    }

    @Test
    public void accountsTabShowsTheAccountsTable() throws Exception {
        assertRows(page(launchRahim(), 2), R.id.accountList, "Month|Fee|Paid",
                "January|1500|1500", "February|1500|0");
    }

    @Test
    public void homeworkTabShowsTheHomeworkTable() throws Exception {
        assertRows(page(launchRahim(), 3), R.id.homeworkList, "Date|Subject|Homework",
                "2024-03-03|Science|Chapter 4 questions");
    }

    @Test
    public void absentTabShowsTheCountAndTheDates() throws Exception {
        View absent = page(launchRahim(), 4);

        assertEquals("Total Absent Days: 3", text(absent, R.id.totalAbsent));
        // The absent list holds plain date strings, so assertRows compares them unchanged.
        assertRows(absent, R.id.absentList, "2024-02-11", "2024-02-12", "2024-03-05");
    }

    @Test
    public void tabsStayEmptyWhenTheStudentComesBackWithoutARollNumber() throws Exception {
        // The password no longer works, as after a change made elsewhere since the login.
        HomeActivity activity = launch("greenvalley", "01711000001", "rahim999", "2024");

        // With the credentials rejected, the count stays at 0 and the exam list gets no adapter.
        // The loading dialog is also expected to be closed rather than left showing.
        assertEquals("Total Absent Days: 0", text(page(activity, 4), R.id.totalAbsent));
        assertNull(((ListView) page(activity, 1).findViewById(R.id.examList)).getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void changePassword(View page, String old, String fresh, String confirm) throws Exception {
        ((EditText) page.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) page.findViewById(R.id.newPassword)).setText(fresh);
        ((EditText) page.findViewById(R.id.confirmPassword)).setText(confirm);
        // settle after the click waits for any request the change starts and for its toast.
        page.findViewById(R.id.changePasswrod).performClick();
        settle();
    }

    private boolean accepted(String password) {
        // This asks the service directly, so the answer does not depend on anything the activity
        // holds.
        return new AntsParser().parseLogin("greenvalley", "01711000001", password, "2024").optBoolean("success");
    }

    @Test
    public void passwordChecksShowTheirToastsAndSendNothing() throws Exception {
        View page = page(launchRahim(), 5);

        // Each call trips one check in turn: a blank old password (a single space counts as
        // blank), a wrong old password, a blank confirmation, then a mismatch. The last assert
        // shows that none of them changed the password on the service.
        changePassword(page, " ", "new1", "new1");
        assertEquals("Enter old password!", ShadowToast.getTextOfLatestToast());
        changePassword(page, "wrong", "new1", "new1");
        assertEquals("Old password did not match!", ShadowToast.getTextOfLatestToast());
        changePassword(page, "rahim123", "new1", " ");
        assertEquals("Password can't be blank!", ShadowToast.getTextOfLatestToast());
        changePassword(page, "rahim123", "new1", "new2");
        assertEquals("New & confirm password did not match!", ShadowToast.getTextOfLatestToast());
        assertTrue(accepted("rahim123"));
    }

    @Test
    public void passwordChangeClearsTheFieldsAndLaterRequestsUseTheNewPassword() throws Exception {
        HomeActivity activity = launchRahim();
        View page = page(activity, 5);

        changePassword(page, "rahim123", "fresh1", "fresh1");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Joining the three texts lets one assert check that all three fields are empty.
        assertEquals("", text(page, R.id.oldPassword) + text(page, R.id.newPassword) + text(page, R.id.confirmPassword));
        assertTrue(accepted("fresh1"));
        assertFalse(accepted("rahim123"));
        // The next change takes the new password as the old one.
        changePassword(page, "fresh1", "fresh2", "fresh2");
        assertTrue(accepted("fresh2"));
        // The Absent tab, first opened now, loads with the current password.
        assertEquals("Total Absent Days: 3", text(page(activity, 4), R.id.totalAbsent));
    }
}
