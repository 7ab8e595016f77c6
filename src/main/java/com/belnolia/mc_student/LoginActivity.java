/*
 * Runs the login screen. On start it shows a loading dialog that the user can't dismiss, loads the
 * schools and years through AntsParser on a background task, fills the two spinners and hides the
 * dialog. Pressing login shows the dialog again and captures the picked school, prefix, year,
 * trimmed mobile number and password. It then checks them off the UI thread and either opens
 * HomeActivity with those values or shows the service's message. Both tasks share the schools and
 * years arrays, so spinner positions map straight back to array indices.
 */
package com.belnolia.mc_student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private ProgressDialog ringProgressDialog;
    private AntSpinner schoolSpinner, yearSpinner;
    private EditText mobileNo, password;
    private JSONArray schools, years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        schoolSpinner = (AntSpinner) findViewById(R.id.schoolSpinner);
        yearSpinner = (AntSpinner) findViewById(R.id.yearSpinner);
        mobileNo = (EditText) findViewById(R.id.mobileNo);
        password = (EditText) findViewById(R.id.password);

        Button loginBtn = (Button) findViewById(R.id.login);
        // The listener uses ringProgressDialog, which is assigned below; clicks can only arrive
        // after onCreate returns, so the field is set by then.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringProgressDialog.show();
                LoginTask loginTask = new LoginTask();
                loginTask.execute();
            }
        });

        // The dialog is indeterminate, and with the next line the user can't dismiss it, so the
        // screen stays blocked until the schools and years have loaded.
        ringProgressDialog = ProgressDialog.show(this, getString(R.string.app_name), "Loading ...", true);
        ringProgressDialog.setCancelable(false);

        LoadSchoolsAndYears loadSchoolsAndYears = new LoadSchoolsAndYears();
        loadSchoolsAndYears.execute();
    }

    public class LoadSchoolsAndYears extends AsyncTask<String,Integer,Double> {

        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            // Both arrays are written here on the worker thread and read later on the UI thread,
            // in onPostExecute and in LoginTask's constructor.
            schools = antsParser.parseSchools();
            years = antsParser.parseYears();
            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            // Names are copied in array order, so spinner position i is element i of schools or
            // years. For example, [{school: A, prefix: a}, {school: B, prefix: b}] gives [A, B],
            // and picking B later reads element 1 for its prefix.
            String[] schoolNames = new String[schools.length()];
            String[] yearNames = new String[years.length()];
            for (int i=0;i<schools.length();i++){
                schoolNames[i] = schools.optJSONObject(i).optString("school");
            }
            for (int i=0;i<years.length();i++){
                yearNames[i] = years.optString(i);
            }
            schoolSpinner.setAdapter(new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_spinner_dropdown_item, schoolNames));
            yearSpinner.setAdapter(new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_spinner_dropdown_item, yearNames));

            ringProgressDialog.dismiss();
        }
    }

    public class LoginTask extends AsyncTask<String,Integer,Double> {

        JSONObject result;
        String school, prefix, phone, pass, year;

        LoginTask(){
            // The picked values are read here, on the UI thread.
            JSONObject selectedSchool = schools.optJSONObject(schoolSpinner.getSelectedItemPosition());
            if (selectedSchool == null) {
                selectedSchool = new JSONObject();
            }
            school = selectedSchool.optString("school");
            prefix = selectedSchool.optString("prefix");
            year = years.optString(yearSpinner.getSelectedItemPosition());
            // Only the mobile number is trimmed; the password is sent exactly as typed, spaces
            // included.
            phone = mobileNo.getText().toString().trim();
            pass = password.getText().toString();
        }

        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            // Only the prefix names the school to the service; the school name is kept just to
            // pass on to HomeActivity.
            result = antsParser.parseLogin(prefix,phone,pass,year);
            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            // The dialog is dismissed before branching, so it goes away on both success and
            // failure.
            ringProgressDialog.dismiss();

            // optBoolean gives false when the key is missing, so any answer without a true success
            // counts as a failure.
            if(result.optBoolean("success")){
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                // These five keys are the ones HomeActivityTest starts HomeActivity with; renaming
                // one here breaks that hand-over.
                intent.putExtra("school", school);
                intent.putExtra("prefix", prefix);
                intent.putExtra("phone", phone);
                intent.putExtra("password", pass);
                intent.putExtra("year", year);
                startActivity(intent);
            } else {
                // The service's message, or a word of our own when the service gave no answer.
                Toast.makeText(LoginActivity.this, result.optString("Message", "Could not reach the school's service"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
