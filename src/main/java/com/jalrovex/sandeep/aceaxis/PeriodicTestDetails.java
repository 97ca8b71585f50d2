/*
 * Shows one subject's periodic test results for the logged-in student as a list. onCreate reads
 * the subject from the intent extras, checks connectivity and starts LoadPeriodicTestDetails. Its
 * background step builds the request from the student id and session stored in shared preferences
 * and fetches it with JsonParser. Its UI-thread step strips the XML wrapper, parses the JSON array
 * into unitTestDetails entries in myUnitTests and hands that list to MyListAdapter, which renders
 * each entry as labelled text rows.
 */
package com.jalrovex.sandeep.aceaxis;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeriodicTestDetails extends AppCompatActivity {
    /**
     * Filled by onPostExecute and shared with MyListAdapter, which reads it by position.
     */
    private List<unitTestDetails> myUnitTests = new ArrayList<>();
    String id,CurrentSession,Subjectid;
    JsonParser jsonparser;
    ListView list;
    ProgressBar progressBarshow1;
    /**
     * Written on the background thread by doInBackground and read back in onPostExecute. It holds
     * either the response body or an error text.
     */
    String PeriodicTestDetailsData =null;
    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_test_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both extras are required, because getExtras() returns null when the intent carries none
        // and this call would then throw.
        Subjectid = getIntent().getExtras().getString("Subjectid");
        setTitle(getIntent().getExtras().getString("SubjectName"));
        list = (ListView)findViewById(R.id.listView1);
        progressBarshow1 = (ProgressBar)findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        jsonparser = new JsonParser();

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // Without a network no task starts, so the list never gets an adapter.
        if (isInternetPresent)
        {
            new LoadPeriodicTestDetails().execute("");
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled above, closes the screen.
        finish();
        return true;
    }

    private class LoadPeriodicTestDetails extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            try {
                // Missing keys give null, which string concatenation writes into the URL as the
                // text null. All values go into the query unencoded.
                SharedPreferences sp = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sp.getString("idKey",null);
                CurrentSession = sp.getString("SessionKey",null);
                String h = "http://school-portal.example/classes.asmx/GetPeriodictestDetails?id=" + id + "&subjectid=" + Subjectid + "&session=" + CurrentSession;
                PeriodicTestDetailsData = jsonparser.getJSON(h);
            } catch (Exception e) {
                // The error text is not JSON, so the parse in onPostExecute fails on it and a
                // toast is shown instead of rows.
                PeriodicTestDetailsData = "There's an error, that's all I know right now.. :(";
            }
            return PeriodicTestDetailsData;
        }
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        protected void onPostExecute(String r) {
            progressBarshow1.setVisibility(View.INVISIBLE);
            try
            {
                // Reads the field rather than r; both hold the value that doInBackground returned.
                String myJSON = PeriodicTestDetailsData;
                // The service wraps the JSON array in an XML string element. Replacing the
                // declaration, the opening tag and the closing tag with spaces leaves text like "
                // [{...}] ", and JSONArray skips the surrounding whitespace.
                String replaceFirstString = myJSON.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                String replaceSecondString = replaceFirstString.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                String jsonString = replaceSecondString.replace("</string>"," ");

                // Any text that is not a JSON array, such as a single object, throws here and
                // lands in the catch.
                JSONArray ja = new JSONArray(jsonString);
                for (int i=0;i<ja.length();i++)
                {
                    JSONObject jo = ja.getJSONObject(i);
                    // All eight keys must be present, or getString throws. Rows parsed before the
                    // failing one stay in the list.
                    myUnitTests.add(new unitTestDetails(jo.getString("date"), jo.getString("percentile"), jo.getString("marks"), jo.getString("max_marks"),
                            jo.getString("position"), jo.getString("highest"), jo.getString("lowest"), jo.getString("percentage")));
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "There's an error, that's all I know right now.. :(", Toast.LENGTH_LONG).show();
            }
            // Set even after a failure, so the list shows whatever was parsed, possibly nothing.
            list.setAdapter(new MyListAdapter());
        }
    }

    private class MyListAdapter extends ArrayAdapter<unitTestDetails> {
        public MyListAdapter() {
            // The adapter works over myUnitTests itself, so getView can index that list directly.
            super(PeriodicTestDetails.this, R.layout.unittest_view, myUnitTests);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // ListView hands back a recycled row when it has one. Otherwise a new row is inflated
            // without attaching it to the parent, since the ListView adds it itself.
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.unittest_view, parent, false);
            }
            // Each label joins fixed text and a value; for example, 42 marks out of 50 show as
            // "Marks : 42 / 50".
            unitTestDetails current = myUnitTests.get(position);
            ((TextView) itemView.findViewById(R.id.txtDate)).setText("Date : " + current.getDate());
            ((TextView) itemView.findViewById(R.id.txtMarks)).setText("Marks : " + current.getMarks() + " / " + current.getMaxMarks());
            ((TextView) itemView.findViewById(R.id.txtPercentage)).setText("Percentage : " + current.getPercentage());
            ((TextView) itemView.findViewById(R.id.txtPercentile)).setText("Percentile : " + current.getPercentile());
            ((TextView) itemView.findViewById(R.id.txtPosition)).setText("Position : " + current.getPosition());
            ((TextView) itemView.findViewById(R.id.txtHighest)).setText("Highest : " + current.getHighest());
            ((TextView) itemView.findViewById(R.id.txtLowest)).setText("Lowest : " + current.getLowest());
            return itemView;
        }
    }
}
