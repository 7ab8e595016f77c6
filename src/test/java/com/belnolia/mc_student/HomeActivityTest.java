package com.belnolia.mc_student;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends PortalTestCase {

    private HomeActivity launch(String prefix, String phone, String password, String year) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("school", "A School").putExtra("prefix", prefix).putExtra("phone", phone)
                .putExtra("password", password).putExtra("year", year);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void infoTabShowsTheStudent() throws Exception {
        View info = page(launch("greenvalley", "01711000001", "rahim123", "2024"), 0);

        assertEquals("Rahim Uddin", text(info, R.id.info_student_name));
        assertEquals("Karim Uddin", text(info, R.id.info_father_name));
        assertEquals("7", text(info, R.id.info_class_roll));
    }
}
