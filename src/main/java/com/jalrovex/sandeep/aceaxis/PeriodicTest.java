/*
 * Lists the subjects that have periodic tests for the signed-in student's current session, and
 * opens a detail screen for the subject tapped. onCreateView inflates the layout, opens the local
 * database and, when online, starts LoadPeriodicTestdata. That task reads the student id and
 * session from shared preferences and fetches the list in the background. On the UI thread it then
 * fills myPeriodicTest, binds it through MyListAdapter and registers the click handler. One list
 * backs both the adapter and the click lookup, so row positions match entries.
 */
package com.jalrovex.sandeep.aceaxis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeriodicTest extends Fragment {
    /**
     * Entries are appended by populateSubjectList and read by position in both getView and
     * onItemClick.
     */
    private List<PeriodicTestChild> myPeriodicTest = new ArrayList<>();
    String id,CurrentSession;
    JsonParser jsonparser;
    JSONObject jobj;
    ListView list;
    ProgressBar progressBarshow1;
    String PeriodicTestData =null;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SQLiteDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myFragmentViewUnitTest = inflater.inflate(R.layout.fragment_periodic_test, container, false);
        getActivity().setTitle("Periodic Test");
        list = (ListView)myFragmentViewUnitTest.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar) myFragmentViewUnitTest.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // Opened here with the view and closed in onDestroyView.
        db=getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);


        // Offline, the task never starts and the list stays empty.
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent)
        {
            LoadPeriodicTestdata ldPeriodicTest = new LoadPeriodicTestdata();
            ldPeriodicTest.execute("");
        }
        else
        {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
        return myFragmentViewUnitTest;
    }

    @Override
    public void onDestroyView() {
        db.close();
        super.onDestroyView();
    }

    private class LoadPeriodicTestdata extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            try {
                SharedPreferences sp = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Either value is null when not stored, and it then appears as the text "null" in
                // the query.
                id = sp.getString("idKey",null);
                CurrentSession = sp.getString("SessionKey",null);
                String h = "http://school-portal.example/classes.asmx/GetPeriodictestsubjects?id=" + id+ "&session=" + CurrentSession;
                PeriodicTestData = jsonparser.getJSON(h);
            } catch (Exception e) {
                // On failure this holds a plain message rather than JSON, so the parse in
                // populateSubjectList fails and shows the toast.
                PeriodicTestData= "There's an error, that's all I know right now.. :(";
            }
            return PeriodicTestData;
        }
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        protected void onPostExecute(String r) {
            try
            {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Order matters: the list is filled before the adapter wraps it. Because
                // populateSubjectList catches its own errors, the adapter and the click handler
                // are still set up over an empty or partial list.
                populateSubjectList();
                populateListView();
                registerClickCallback();
            }
            catch (Exception e)
            {

            }
        }
        private void populateSubjectList()
        {
            try
            {
                // Strips the XML declaration and the string wrapper that the service puts around
                // the JSON array.
                String myJSON = PeriodicTestData;
                String replaceFirstString = myJSON.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                String replaceSecondString = replaceFirstString.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                String jsonString = replaceSecondString.replace("</string>"," ");

                JSONArray ja = new JSONArray(jsonString);
                if (ja != null)
                {
                    int len = ja.length();
                    // Each object needs "subject_name" and "id"; a missing key stops the loop, and
                    // the entries added before it stay in the list.
                    for (int i=0;i<len;i++)
                    {
                        myPeriodicTest.add(new PeriodicTestChild(ja.getJSONObject(i).getString("subject_name"),ja.getJSONObject(i).getString("id")));
                    }
                }

            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), "There's an error, that's all I know right now.. :(", Toast.LENGTH_LONG).show();
            }
        }
        private void populateListView() {
            ArrayAdapter<PeriodicTestChild> adapter = new MyListAdapter();
            list.setAdapter(adapter);

        }
        private void registerClickCallback() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {

                    // position indexes myPeriodicTest directly, which holds because the adapter
                    // was built on this same list.
                    PeriodicTestChild subject = myPeriodicTest.get(position);
                    Intent objIntent = new Intent(getActivity(), PeriodicTestDetails.class);
                    // PeriodicTestDetails receives the subject id and name under these two extra
                    // keys.
                    objIntent.putExtra("Subjectid", subject.getSubjectid());
                    objIntent.putExtra("SubjectName", subject.getSubject());
                    startActivity(objIntent);
                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<PeriodicTestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myPeriodicTest);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // Reuses the recycled row when one is offered and inflates a new one only
                // otherwise.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view, parent, false);
                }
                PeriodicTestChild currentSubject = myPeriodicTest.get(position);

                //Fill the view

                String SubjectFname = currentSubject.getSubject().substring(0,1);
                // The badge shows just the first character of the subject name, so "Maths" shows
                // "M". The substring call needs a name that is not empty.
                TextView txtSubject = (TextView) itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(SubjectFname);

                TextView txtHeading = (TextView) itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentSubject.getSubject());

                return itemView;
            }
        }

    }
}
