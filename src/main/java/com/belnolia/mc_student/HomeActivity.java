/*
 * Shows a student's records from a school service in six tabs: info, exams, accounts, homework,
 * absences and a password change form. The activity reads the school prefix, phone, password and
 * year from its intent, then runs a background task that fetches the student record and resets the
 * pager so the info tab can show it. When the exam, accounts, homework or absent tab builds its
 * view with no data copied into it, it calls back into the activity. The activity then shows the
 * shared progress dialog and starts a task that fetches JSON, caches it and fills that fragment's
 * list. Those four requests use the roll number from the fetched student record, and the exam,
 * accounts and homework loads run as a chain.
 */
package com.belnolia.mc_student;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Replaced when the student record arrives, so the tasks read the current adapter back from
     * the pager rather than using this field as set in onCreate.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * One dialog shared by every task. The load methods show it again, and the tasks dismiss it.
     */
    private ProgressDialog ringProgressDialog;
    /**
     * Copied from the intent extras in onCreate and sent by the background tasks. An extra missing
     * from the intent leaves its field null.
     */
    private String selectedSchool, selectedSchoolPrefix, phone, password, selectedYear;
    /**
     * Set by LoadStudentInfo. The absent, exam, accounts and homework tasks read its roll_no.
     */
    private JSONObject student;
    public int absentCount;
    /**
     * Activity-level cache handed to each fragment by SectionsPagerAdapter.getItem. A tab whose
     * copy is null asks the activity to load it.
     */
    public String[] absentDates,columnNames,accColumnNames,hwColumnNames;
    public JSONArray columnValues,accColumnValues,hwColumnValues;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        selectedSchool = getIntent().getStringExtra("school");
        selectedSchoolPrefix = getIntent().getStringExtra("prefix");
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        selectedYear = getIntent().getStringExtra("year");

        ((TextView) findViewById(R.id.homeTitle)).setText(selectedSchool);

        // Create the adapter that will return a fragment for each of the six
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The tabs take their labels from getPageTitle and follow the pager's position.
        tabLayout.setupWithViewPager(mViewPager);
        // Indeterminate and not cancelable, so it covers the screen until LoadStudentInfo
        // dismisses it.
        ringProgressDialog = ProgressDialog.show(this, getString(R.string.app_name), "Loading ...", true);
        ringProgressDialog.setCancelable(false);

        // Runs first because the other record tasks need the student record it stores.
        LoadStudentInfo loadStudentInfoTask = new LoadStudentInfo();
        loadStudentInfoTask.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this activity adds no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and nothing else happens.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the absent tab when it has no dates. The fragment is passed so the task can write
     * into that fragment's views when the data arrives.
     */
    public void loadAbsent(PlaceholderFragment pf){
        ringProgressDialog.show();
        LoadAbsentList loadAbsentList = new LoadAbsentList(pf);
        loadAbsentList.execute();
    }

    /**
     * When the exam task finishes, it starts an accounts load with no fragment, and that load then
     * starts a homework load. Those two chained loads fill only the activity cache.
     */
    public void loadExam(PlaceholderFragment pf){
        ringProgressDialog.show();
        LoadExamInfo loadExamInfo = new LoadExamInfo(pf);
        loadExamInfo.execute();
    }

    /**
     * After this task finishes, it starts a homework load that fills only the activity cache.
     */
    public void loadAcc(PlaceholderFragment pf){
        ringProgressDialog.show();
        LoadAccountsInfo loadAccountsInfo = new LoadAccountsInfo(pf);
        loadAccountsInfo.execute();
    }

    /**
     * Shows the dialog and fetches homework straight into the given fragment's list.
     */
    public void loadHW(PlaceholderFragment pf){
        ringProgressDialog.show();
        LoadHomeworkInfo loadHomeworkInfo = new LoadHomeworkInfo(pf);
        loadHomeworkInfo.execute();
    }

    /**
     * Reached only after the password tab's checks pass. The request sends the activity's current
     * password as the old one.
     */
    public void changePassword(String newPassword){
        ringProgressDialog.show();
        ChangePasswordTask changePasswordTask = new ChangePasswordTask(newPassword);
        changePasswordTask.execute();
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * From 1 to 6, read back from the arguments in onCreateView.
         */
        private int selectedSectionNumber;
        /**
         * Static so that every fragment instance sees the record LoadStudentInfo stored, including
         * fragments built after it finished.
         */
        public static JSONObject student;

        /**
         * Snapshots taken by getItem when the fragment is created. Later reassignments of the
         * activity's fields do not reach an existing fragment, so the load tasks also write into
         * these fields directly.
         */
        public int absentCount;
        public TextView totalAbsent;
        public ListView absentList;
        ListView accList,hwList;
        public String[] absentDates,columnNames,accColumnNames,hwColumnNames;
        public JSONArray columnValues,accColumnValues,hwColumnValues;
        ListView examList;
        /**
         * Kept so a task can rebuild the list adapter for this fragment once its data arrives.
         */
        public ExamAdapter examAdapter,accAdapter,hwAdapter;
        public ArrayAdapter<String> absentAdapter;
        /**
         * Kept as fields because the click listener reads them and ChangePasswordTask clears them
         * after a successful change.
         */
        public EditText oldPassword, newPassword, confirmPassword;
        /**
         * Filled by getItem. The old-password field is checked against password.
         */
        private String phone,password;

        /**
         * An empty public constructor lets the framework recreate the fragment. The section number
         * travels in the arguments instead.
         */
        public PlaceholderFragment() {

        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {

            PlaceholderFragment pf = new PlaceholderFragment();

            Bundle args = new Bundle();
            // Stored in the arguments bundle, which the framework keeps when it recreates the
            // fragment.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);

            pf.setArguments(args);

            return pf;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_home, container, false);

            // Section numbers are the pager position plus one: 1 is Info and 6 is Password.
            selectedSectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            textView.setText(getString(R.string.section_format, selectedSectionNumber));

            Log.e("SP", selectedSectionNumber + "");

            // Each branch makes one section's layout visible and wires only that section's views.
            if (selectedSectionNumber == 1) {

                // Info Fragment

                LinearLayout infoLayout = (LinearLayout) rootView.findViewById(R.id.infoLayout);
                infoLayout.setVisibility(View.VISIBLE);

                TextView name = (TextView) rootView.findViewById(R.id.info_student_name);
                TextView fName = (TextView) rootView.findViewById(R.id.info_father_name);
                TextView classRoll = (TextView) rootView.findViewById(R.id.info_class_roll);

                ImageView studentImageView = (ImageView) rootView.findViewById(R.id.student_image);

                try {
                    // Before LoadStudentInfo finishes, student is null and these views keep their
                    // layout text. Once the pager is reset, the page builds its view again and
                    // fills them.
                    if (student != null) {
                        name.setText(student.getString("Student_Name"));
                        fName.setText(student.getString("father_Name"));
                        classRoll.setText(student.getString("class_roll_no"));

                        // Picasso shows the student drawable while loading and the studenterror
                        // drawable if the image cannot be loaded.
                        Picasso.with(getActivity()).load(student.getString("image_url")).placeholder(R.drawable.student).error(R.drawable.studenterror).into(studentImageView);
                        Log.e("error",student.getString("image_url"));
                    }
                } catch (JSONException e) {
                    // A missing key stops the filling at that field, and the fields set before it
                    // keep their values.
                    Log.e("Error",e.getLocalizedMessage()+"");
                }

            } else if (selectedSectionNumber == 2) {

                // Exam Fragment

                LinearLayout examLayout = (LinearLayout) rootView.findViewById(R.id.examLayout);
                examLayout.setVisibility(View.VISIBLE);

                examList =(ListView) rootView.findViewById(R.id.examList);

                // A null array means no exam data was copied in. The activity then fetches the
                // data and fills this fragment's list itself.
                if(columnNames == null){
                    Log.e("here","examList");
                    (( HomeActivity)getActivity()).loadExam(this);
                } else {
                    Log.e("columnNames",columnNames+"");
                    // Each row uses exam_child. The names array gives the columns and the JSON
                    // array gives the values.
                    examAdapter = new ExamAdapter(getActivity(), R.layout.exam_child,columnNames,columnValues);
                    examList.setAdapter(examAdapter);
                }

            } else if (selectedSectionNumber == 3) {

                // Account Fragment

                LinearLayout accountLayout = (LinearLayout) rootView.findViewById(R.id.accountLayout);
                accountLayout.setVisibility(View.VISIBLE);

                accList =(ListView) rootView.findViewById(R.id.accountList);

                // Same pattern as the exam tab, using the accounts cache and loadAcc.
                if(accColumnNames == null){
                    Log.e("here","accList");
                    (( HomeActivity)getActivity()).loadAcc(this);
                } else {
                    Log.e("accColumnNames",accColumnNames+"");
                    accAdapter = new ExamAdapter(getActivity(), R.layout.exam_child,accColumnNames,accColumnValues);
                    accList.setAdapter(accAdapter);
                }

            } else if (selectedSectionNumber == 4) {

                // Homework Fragment

                LinearLayout hwLayout = (LinearLayout) rootView.findViewById(R.id.homeworkLayout);
                hwLayout.setVisibility(View.VISIBLE);

                hwList =(ListView) rootView.findViewById(R.id.homeworkList);

                // Same pattern again, for homework and loadHW.
                if(hwColumnNames == null){
                    Log.e("here","hwList");
                    (( HomeActivity)getActivity()).loadHW(this);
                } else {
                    Log.e("hwColumnNames",hwColumnNames+"");
                    hwAdapter = new ExamAdapter(getActivity(), R.layout.exam_child,hwColumnNames,hwColumnValues);
                    hwList.setAdapter(hwAdapter);
                }

            } else if (selectedSectionNumber == 5) {

                // Absent Fragment

                LinearLayout absentLayout = (LinearLayout) rootView.findViewById(R.id.absentLayout);
                absentLayout.setVisibility(View.VISIBLE);

                totalAbsent = (TextView) rootView.findViewById(R.id.totalAbsent);
                absentList = (ListView) rootView.findViewById(R.id.absentList);

                // Null dates trigger a load. totalAbsent and absentList are already bound above,
                // so the task can fill them.
                if(absentDates == null){
                    ( (HomeActivity)getActivity()).loadAbsent(this);

                } else {
                    // With cached dates the count and list are shown at once, without a request.
                    totalAbsent.setText("Total Absent Days: " + absentCount);
                    absentAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, absentDates);
                    absentList.setAdapter(absentAdapter);
                }

            } else if (selectedSectionNumber == 6) {

                // Password Reset Fragment

                LinearLayout passwordLayout = (LinearLayout) rootView.findViewById(R.id.passwordLayout);
                passwordLayout.setVisibility(View.VISIBLE);

                oldPassword = (EditText)rootView.findViewById(R.id.oldPassword);
                // The three password fields are cleared every time this view is built.
                oldPassword.setText("");
                newPassword = (EditText)rootView.findViewById(R.id.newPassword);
                newPassword.setText("");
                confirmPassword = (EditText)rootView.findViewById(R.id.confirmPassword);
                confirmPassword.setText("");

                Button changePasswordBtn = (Button)rootView.findViewById(R.id.changePasswrod);
                changePasswordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The checks run in order and the first failure shows a toast. All
                        // comparisons trim the input; all but new against confirm ignore letter
                        // case. The old password is checked against the password copied in by
                        // the adapter.
                        if(oldPassword.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(getActivity(),"Enter old password!",Toast.LENGTH_LONG).show();
                        } else if(!oldPassword.getText().toString().trim().equalsIgnoreCase(password)){
                            Toast.makeText(getActivity(),"Old password did not match!",Toast.LENGTH_LONG).show();
                        } else if(newPassword.getText().toString().trim().equalsIgnoreCase("") || confirmPassword.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(getActivity(),"Password can't be blank!",Toast.LENGTH_LONG).show();
                        } else if(!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
                            Toast.makeText(getActivity(),"New & confirm password did not match!",Toast.LENGTH_LONG).show();
                        } else {
                            ( (HomeActivity) getActivity()).changePassword(newPassword.getText().toString().trim());
                        }

                    }
                });


            }


            return rootView;
        }

    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the last fragment that getItem created for each position. ChangePasswordTask reads
         * index 5 from it.
         */
        public PlaceholderFragment[] pfs;
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // Six slots, one per page, matching getCount.
            pfs= new PlaceholderFragment[6];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 to 5 becomes section 1 to 5 plus one. For example, if the exam load has
            // already finished, a new Exam fragment receives the names and values here and skips
            // its own request.
            PlaceholderFragment pf = PlaceholderFragment.newInstance(position +1);
            pf.phone = phone;
            pf.password = password;
            pf.absentCount = absentCount;
            pf.absentDates = absentDates;
            pf.columnNames = columnNames;
            pf.columnValues = columnValues;
            pf.accColumnNames = accColumnNames;
            pf.accColumnValues = accColumnValues;
            pf.hwColumnNames = hwColumnNames;
            pf.hwColumnValues = hwColumnValues;
            // Overwrites whatever fragment was stored for this position before.
            pfs[position] = pf;
            return pf;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as the section numbers given to newInstance.
            switch (position) {
                case 0:
                    return "Info";
                case 1:
                    return "Exam";
                case 2:
                    return "Accounts";
                case 3:
                    return "Homework";
                case 4:
                    return "Absent";
                case 5:
                    return "Password";
            }
            // Reached only for positions outside 0 to 5, which getCount never yields.
            return null;
        }

    }


    public class LoadStudentInfo extends AsyncTask<String,Integer,Double>{

        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            // This request uses the phone and password, not a roll number.
            student = antsParser.parseStudentInfo(selectedSchoolPrefix,phone,password,selectedYear);
            // Published to the static field so the Info page can read it.
            PlaceholderFragment.student=student;

            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            // Setting an adapter again makes the pager set up its pages again, so the Info page
            // can pick up the student record that has just been stored.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager.setAdapter(mSectionsPagerAdapter);

            if(ringProgressDialog.isShowing()){
                ringProgressDialog.dismiss();
            }
        }
    }

    public class LoadAbsentList extends AsyncTask<String,Integer,Double> {

        /**
         * Starts as an empty object. If the request throws before assigning it,
         * getBoolean("success") throws JSONException below, which is caught.
         */
        JSONObject result = new JSONObject();
        PlaceholderFragment absentPf;

        LoadAbsentList(PlaceholderFragment pf){
            absentPf = pf;
        }
        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            try {
                // Requires student to be set by LoadStudentInfo first, because the roll number
                // comes from it. Without it the result stays empty, as after a failed request.
                // The same holds for the exam, accounts and homework tasks.
                result = antsParser.parseAbsentInfo(selectedSchoolPrefix,student.getString("roll_no"),password,selectedYear);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            mSectionsPagerAdapter = (SectionsPagerAdapter)mViewPager.getAdapter();

            // A local count that shadows the activity field. It stays 0 unless the response
            // succeeds, so a failed load shows "Total Absent Days: 0".
            int absentCount =0;

            try {
                if(result.getBoolean("success")){
                    JSONArray attDate = result.getJSONArray("attn_date");
                    // The dates are written only to the fragment, not to the activity's
                    // absentDates.
                    absentPf.absentDates = new String[attDate.length()];
                    for (int i=0;i<attDate.length();i++){
                        absentPf.absentDates[i] = attDate.getString(i);
                    }
                    // The total shown comes from total_days, not from the number of dates in the
                    // list.
                    absentCount = result.getInt("total_days");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            absentPf.absentCount=absentCount;
            // Relies on totalAbsent, which the fragment bound in onCreateView before it called
            // loadAbsent.
            absentPf.totalAbsent.setText("Total Absent Days: "+absentCount);

            // When no dates arrived, the list is left without an adapter.
            if(absentPf.absentDates != null) {
                absentPf.absentAdapter = new ArrayAdapter<String>(HomeActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, absentPf.absentDates);
                absentPf.absentList.setAdapter(absentPf.absentAdapter);
            }

            if(ringProgressDialog.isShowing()){
                ringProgressDialog.dismiss();
            }

        }
    }

    public class LoadExamInfo extends AsyncTask<String,Integer,Double> {

        /**
         * Starts empty so that a request which throws still reaches the caught JSONException in
         * onPostExecute.
         */
        JSONObject result = new JSONObject();
        PlaceholderFragment examPf;

        LoadExamInfo(PlaceholderFragment pf){
            examPf = pf;
        }
        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            try {
                result = antsParser.parseExamInfo(selectedSchoolPrefix,student.getString("roll_no"),password,selectedYear);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            mSectionsPagerAdapter = (SectionsPagerAdapter)mViewPager.getAdapter();

            try {
                if(result.getBoolean("success")){
                    JSONArray jsonColumnNames = result.getJSONArray("column_name");
                    // The activity cache is filled first, so an Exam fragment created later
                    // receives the data from getItem.
                    columnNames = new String[jsonColumnNames.length()];
                    for (int i=0;i<jsonColumnNames.length();i++){
                        columnNames[i] = jsonColumnNames.getString(i);
                    }
                    columnValues = result.getJSONArray("value_name");
                    Log.e("JSONObject",""+columnValues);

                    // Set from loadExam, which passes the calling fragment.
                    if(examPf!=null) {
                        examPf.columnNames = columnNames;
                        examPf.columnValues = columnValues;
                        examPf.examAdapter = new ExamAdapter(HomeActivity.this, R.layout.exam_child, examPf.columnNames,examPf.columnValues);
                        examPf.examList.setAdapter(examPf.examAdapter);
                    } else {
                        Log.e("pf","pf is null:"+mSectionsPagerAdapter.pfs.length);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs on every completion, whether the load succeeded or not. This task leaves the
            // dialog open, and the accounts task dismisses it.
            LoadAccountsInfo loadAccountsInfo = new LoadAccountsInfo(null);
            loadAccountsInfo.execute();

        }
    }

    public class LoadAccountsInfo extends AsyncTask<String,Integer,Double> {

        JSONObject result = new JSONObject();
        /**
         * Null when started by the exam chain. In that case only the activity cache is filled.
         */
        PlaceholderFragment accountPf;

        LoadAccountsInfo(PlaceholderFragment pf){
            accountPf = pf;
        }
        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            try {
                result = antsParser.parseAccInfo(selectedSchoolPrefix,student.getString("roll_no"),password,selectedYear);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            mSectionsPagerAdapter = (SectionsPagerAdapter)mViewPager.getAdapter();

            try {
                if(result.getBoolean("success")){
                    JSONArray jsonColumnNames = result.getJSONArray("column_name");
                    accColumnNames = new String[jsonColumnNames.length()];
                    for (int i=0;i<jsonColumnNames.length();i++){
                        accColumnNames[i] = jsonColumnNames.getString(i);
                    }
                    accColumnValues = result.getJSONArray("value_name");
                    Log.e("JSONObject",""+accColumnValues);

                    if(accountPf!=null) {
                        accountPf.accColumnNames = accColumnNames;
                        accountPf.accColumnValues = accColumnValues;
                        accountPf.accAdapter = new ExamAdapter(HomeActivity.this, R.layout.exam_child, accountPf.accColumnNames,accountPf.accColumnValues);
                        accountPf.accList.setAdapter(accountPf.accAdapter);
                    } else {
                        Log.e("pf","pf is null:"+mSectionsPagerAdapter.pfs.length);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Closes the dialog opened by loadAcc or by the earlier loadExam.
            if(ringProgressDialog.isShowing()){
                ringProgressDialog.dismiss();
            }

            // The homework load always follows, and it fills only the cache.
            LoadHomeworkInfo loadHomeworkInfo = new LoadHomeworkInfo(null);
            loadHomeworkInfo.execute();

        }
    }

    public class LoadHomeworkInfo extends AsyncTask<String,Integer,Double> {

        JSONObject result = new JSONObject();
        /**
         * Null when chained from the accounts task.
         */
        PlaceholderFragment homeworkPf;

        LoadHomeworkInfo(PlaceholderFragment pf){
            homeworkPf = pf;
        }
        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            try {
                result = antsParser.parseHWInfo(selectedSchoolPrefix,student.getString("roll_no"),password,selectedYear);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            mSectionsPagerAdapter = (SectionsPagerAdapter)mViewPager.getAdapter();

            try {
                if(result.getBoolean("success")){
                    JSONArray jsonColumnNames = result.getJSONArray("column_name");
                    hwColumnNames = new String[jsonColumnNames.length()];
                    for (int i=0;i<jsonColumnNames.length();i++){
                        hwColumnNames[i] = jsonColumnNames.getString(i);
                    }
                    hwColumnValues = result.getJSONArray("value_name");
                    Log.e("JSONObject",""+hwColumnNames);

                    if(homeworkPf!=null) {
                        homeworkPf.hwColumnNames = hwColumnNames;
                        homeworkPf.hwColumnValues = hwColumnValues;
                        homeworkPf.hwAdapter = new ExamAdapter(HomeActivity.this, R.layout.exam_child, homeworkPf.hwColumnNames,homeworkPf.hwColumnValues);
                        homeworkPf.hwList.setAdapter(homeworkPf.hwAdapter);
                    } else {
                        Log.e("pf","pf is null:"+mSectionsPagerAdapter.pfs.length);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When chained, the accounts task has already dismissed the dialog, so the check skips
            // the call.
            if(ringProgressDialog.isShowing()){
                ringProgressDialog.dismiss();
            }

        }
    }

    public class ChangePasswordTask extends AsyncTask<String,Integer,Double> {

        JSONObject result;
        String newPassword;

        ChangePasswordTask(String newPassword ){
            this.newPassword = newPassword;
        }
        @Override
        protected Double doInBackground(String... strings) {

            AntsParser antsParser = new AntsParser();
            // Sends the phone, the current password and the new password.
            result = antsParser.parseChangePassword(selectedSchoolPrefix,phone,password,newPassword,selectedYear);
            return null;
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            // pfs[5] was set when the pager created the password tab, which is where this request
            // started.
            mSectionsPagerAdapter = (SectionsPagerAdapter)mViewPager.getAdapter();
            // The password tab is the sixth page.
            PlaceholderFragment pf = mSectionsPagerAdapter.pfs[5];

            // Dismissed before the result is read, so the dialog closes even if parsing fails.
            ringProgressDialog.dismiss();

            try {
                if(result.getBoolean("success")){
                    // Later requests from this activity send the new password, and the
                    // password tab checks the old password against it.
                    password = newPassword;
                    // The fragment keeps its own copy of the password, so it is updated too.
                    pf.password = newPassword;
                    pf.oldPassword.setText("");
                    pf.newPassword.setText("");
                    pf.confirmPassword.setText("");

                }
                // The service's Message is shown for both successful and failed responses.
                Toast.makeText(HomeActivity.this, result.getString("Message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




}
