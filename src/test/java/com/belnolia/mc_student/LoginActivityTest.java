/*
 * Drives LoginActivity under Robolectric against the portal server from PortalTestCase. logIn
 * waits for the spinners to fill, checks their order, picks the second school and year, types the
 * credentials and presses login. One test follows a successful login into HomeActivity through the
 * started intent. The other expects the service's failure message as a toast and no new activity.
 */
package com.belnolia.mc_student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PortalTestCase {

    /** Launches the app's start, picks the second school and the second year, and logs in. */
    private LoginActivity logIn(String mobile, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        AntSpinner schools = (AntSpinner) activity.findViewById(R.id.schoolSpinner);
        AntSpinner years = (AntSpinner) activity.findViewById(R.id.yearSpinner);
        // The spinners list names in the order the service returns them, so index 1 is the second
        // school and the second year.
        assertEquals("Green Valley School", schools.getItemAtPosition(0));
        assertEquals("Riverside High School", schools.getItemAtPosition(1));
        assertEquals("2024", years.getItemAtPosition(0));
        assertEquals("2025", years.getItemAtPosition(1));
        schools.setSelection(1);
        years.setSelection(1);
        ((EditText) activity.findViewById(R.id.mobileNo)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // This waits for LoginTask's request and its onPostExecute, which either starts the next
        // activity or shows the toast.
        settle();
        return activity;
    }

    @Test
    public void loginOpensHomeActivityWithTheStudentsExtras() throws Exception {
        Intent started = shadowOf(logIn("01811000002", "nadia456")).getNextStartedActivity();

        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Riverside High School", started.getStringExtra("school"));
        assertEquals("riverside", started.getStringExtra("prefix"));
        assertEquals("01811000002", started.getStringExtra("phone"));
        assertEquals("nadia456", started.getStringExtra("password"));
        assertEquals("2025", started.getStringExtra("year"));
        // The start goes on to HomeActivity's filled Info tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        settle();
        assertEquals("Nadia Islam", text(page(home, 0), R.id.info_student_name));
    }

    @Test
    public void wrongPasswordShowsTheServicesMessageAndStays() throws Exception {
        // This password belongs to a student of the first school, so the second school's student
        // rejects it.
        LoginActivity activity = logIn("01811000002", "rahim123");

        assertEquals("Wrong school, year, mobile number, roll or password", ShadowToast.getTextOfLatestToast());
        // No intent was queued, so the app stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
