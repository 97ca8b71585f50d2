/*
 * Shows one opinion poll to a student and lets them submit or change their answer. onCreate reads
 * the poll id from the launching intent and, when a connection is present, starts LoadJS. LoadJS
 * fetches the poll for the stored student id and fills in the question, up to four options,
 * earlier comments, the closing date and any earlier answer. The save button copies the checked
 * option and the comment text into fields that SaveOpinionPollJS then sends from its background
 * thread. Both tasks share the parser and the id and StudentId fields, and both unwrap the
 * service's XML-wrapped JSON before parsing it.
 */
package com.jalrovex.sandeep.aceaxis;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionPoll extends AppCompatActivity {

    /**
     * id is the poll id from the intent; OpinionComments and OptionSelected are written by the
     * click handler just before SaveOpinionPollJS reads them in doInBackground.
     */
    String id,OpinionComments,OptionSelected;
    JsonParser jsonparser;
    JSONObject jobj;
    public static final String MyPREFERENCES = "MyPrefs" ;
    ProgressBar progressBarshow1;
    TextView txtquestion,txtStatusMessage,txtLastDate;
    EditText txtComments;
    RadioButton rdoOption1,rdoOption2,rdoOption3,rdoOption4;
    Button btnSaveOpinion;
    /**
     * Read from shared preferences inside each background task, not in onCreate.
     */
    String StudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_poll);

        rdoOption1 = (RadioButton) findViewById(R.id.radio1);
        rdoOption2 = (RadioButton) findViewById(R.id.radio2);
        rdoOption3 = (RadioButton) findViewById(R.id.radio3);
        rdoOption4 = (RadioButton) findViewById(R.id.radio4);


        jsonparser = new JsonParser();
        jobj = new JSONObject();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Survey");
        progressBarshow1 = (ProgressBar)findViewById(R.id.progressBar1);
        txtquestion = (TextView)findViewById(R.id.txtquestion);
        txtStatusMessage = (TextView)findViewById(R.id.txtStatusMessage);
        txtComments = (EditText)findViewById(R.id.edtopinionComments);
        btnSaveOpinion = (Button)findViewById(R.id.btnSaveOpinion);
        txtLastDate = (TextView)findViewById(R.id.txtLastdateofsubmission);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        // getExtras() must return non-null, so the activity has to be started with an "id" extra
        // or this line throws.
        id = getIntent().getExtras().getString("id");

        // Offline, no load runs and the screen keeps the layout's default question and option
        // texts.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent)
        {
            LoadJS ldOpinionPoll = new LoadJS();
            ldOpinionPoll.execute("");
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Check internet Status", Toast.LENGTH_LONG).show();
        }

        btnSaveOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked button wins, and its display text, not its position, becomes
                // the answer that is sent.
                if(rdoOption1.isChecked())
                    OptionSelected = (String) rdoOption1.getText();
                else if(rdoOption2.isChecked())
                    OptionSelected = (String) rdoOption2.getText();
                else if(rdoOption3.isChecked())
                    OptionSelected = (String) rdoOption3.getText();
                else if(rdoOption4.isChecked())
                    OptionSelected = (String) rdoOption4.getText();
                else
                    OptionSelected = "";

                OpinionComments = String.valueOf(txtComments.getText());
                txtStatusMessage.setText("");

                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent)
                {
                    // Without a chosen option nothing is sent, even if comments were typed.
                    if(OptionSelected.equals(""))
                    {
                        Toast.makeText(getApplicationContext(),"Please Select a option",Toast.LENGTH_LONG).show();
                    }
                    else {
                        SaveOpinionPollJS saveOpinionPoll = new SaveOpinionPollJS();
                        saveOpinionPoll.execute("");
                    }

                }
                else
                {
                    // Here a missing connection goes to the status line, while onCreate shows a
                    // toast.
                    txtStatusMessage.setText("Check internet Status");
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any action bar item, including Up/Home, closes the screen
        finish();
        return true;
    }
    /**
     * Loads the poll and the student's saved response off the UI thread, then fills the views in
     * onPostExecute on the UI thread.
     */
    private class LoadJS extends AsyncTask<String, String, String> {
        /**
         * Stays null when the request throws, because the catch below is empty; onPostExecute then
         * fails on replace and shows the load error.
         */
        String resultedData = null;

        protected String doInBackground(String... params) {
            try {
                //First get student id from shared preferences
                SharedPreferences sp = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                StudentId = sp.getString("idKey",null);

                // A student id missing from preferences comes back as null and is concatenated
                // into the query as the text "null".
                String h = "http://school-portal.example/Classes.asmx/GetOpinionPollDetails?opinionPollid=" + id +"&studentid="+ StudentId;

                resultedData = jsonparser.getJSON(h);
            } catch (Exception e) {

            }
            return resultedData;
        }

        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String r) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                String myJSON = resultedData;
                // The service returns JSON as the text of an XML string element. These three
                // replacements turn the XML declaration, the opening tag and the closing tag into
                // spaces, so only the JSON array remains. For example, a wrapped
                // [{"question":"Q"}] becomes "   [{"question":"Q"}] " and then parses.
                String replaceFirstString = myJSON.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                String replaceSecondString = replaceFirstString.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                String jsonString = replaceSecondString.replace("</string>"," ");

                JSONArray ja = new JSONArray(jsonString);

                // Only the first object is read; an empty array makes getJSONObject(0) throw, and
                // the catch shows the load error.
                if (ja != null)
                {
                    // An empty option string hides its radio button, and INVISIBLE keeps its space
                    // in the layout. A poll with two options therefore shows two buttons followed
                    // by two blank slots.
                    if(ja.getJSONObject(0).getString("option1").equals(""))
                    {
                        rdoOption1.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        rdoOption1.setText(ja.getJSONObject(0).getString("option1"));
                    }
                    if(ja.getJSONObject(0).getString("option2").equals(""))
                    {
                        rdoOption2.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        rdoOption2.setText(ja.getJSONObject(0).getString("option2"));
                    }
                    if(ja.getJSONObject(0).getString("option3").equals(""))
                    {
                        rdoOption3.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        rdoOption3.setText(ja.getJSONObject(0).getString("option3"));
                    }
                    if(ja.getJSONObject(0).getString("option4").equals("") )
                    {
                        rdoOption4.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        rdoOption4.setText(ja.getJSONObject(0).getString("option4"));
                    }
                    // getString throws on a missing key, so the fields set before that point stay
                    // filled and the status line reports the failure.
                    txtquestion.setText(ja.getJSONObject(0).getString("question"));
                    txtComments.setText(ja.getJSONObject(0).getString("comments"));
                    txtLastDate.setText("Last date of submission : " + ja.getJSONObject(0).getString("expire_on"));
                    // A poll whose status is "Close" can still be viewed, but it can no longer be
                    // saved.
                    if(ja.getJSONObject(0).getString("status").equals("Close") )
                        btnSaveOpinion.setVisibility(View.INVISIBLE);
                    else
                        btnSaveOpinion.setVisibility(View.VISIBLE);

                    // The stored answer is matched by text against the option labels just set,
                    // which is the same text the click handler sends. A saved choice is therefore
                    // re-checked when the screen reopens, and if nothing matches no button is
                    // checked.
                    if(ja.getJSONObject(0).getString("answer").equals(rdoOption1.getText()) )
                        rdoOption1.setChecked(true);
                    else if(ja.getJSONObject(0).getString("answer").equals(rdoOption2.getText()) )
                        rdoOption2.setChecked(true);
                    else if(ja.getJSONObject(0).getString("answer").equals(rdoOption3.getText()) )
                        rdoOption3.setChecked(true);
                    else if(ja.getJSONObject(0).getString("answer").equals(rdoOption4.getText()) )
                        rdoOption4.setChecked(true);



                }

            } catch (Exception e) {
                // Any failure from a null response to a malformed array ends here, after the
                // spinner was hidden.
                txtStatusMessage.setText("Survey could not be loaded");
            }
        }
    }

    /**
     * Sends the student id, poll id, comments and chosen option text, then reports success or
     * failure in the status line.
     */
    private class SaveOpinionPollJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        protected String doInBackground(String... params)
        {
            try {

                //First get student id from shared preferences
                SharedPreferences sp = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                StudentId = sp.getString("idKey",null);
                // URLEncoder.encode throws on a null value, so a missing student id means no
                // request is made. resultedData then stays null and onPostExecute shows the retry
                // message.
                String h = "http://school-portal.example/Classes.asmx/SaveOpinionPollDetails?studentid="+ URLEncoder.encode(StudentId,"UTF-8")+"&opinionid="+ URLEncoder.encode(id,"UTF-8")+"&comments="+URLEncoder.encode(OpinionComments,"UTF-8")+"&option="+ URLEncoder.encode(OptionSelected,"UTF-8");

                resultedData = jsonparser.getJSON(h);
            } catch (Exception e) {

            }
            return resultedData;
        }
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        protected void onPostExecute(String r) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                String myJSON = resultedData;
                String replaceFirstString = myJSON.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                String replaceSecondString = replaceFirstString.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                String jsonString = replaceSecondString.replace("</string>"," ");

                // The parsed array is discarded; parsing serves only as the success check. Any
                // response that is missing or is not a JSON array shows the retry message.
                new JSONArray(jsonString);
                txtStatusMessage.setText("Survey Submitted Successfully");
            } catch (Exception e) {
                txtStatusMessage.setText("Survey not submitted, try again");
            }
        }
    }
}
