/*
 * Asks the server to send login details to a registered mobile number and shows the server's reply
 * as a toast. onClick rejects an empty number, stores it in RequestMobileNo and starts
 * SenLogindetails. That task fetches the reply in the background. onPostExecute then strips the
 * XML wrapper, parses a JSON array and shows the "Message" field of its first element. Any failure
 * on that path still ends in a toast: the task's fixed error text or "Invalid Mobile No".
 */
package com.jalrovex.sandeep.aceaxis;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPassword extends AppCompatActivity implements View.OnClickListener {

    EditText editText1;
    ProgressBar webservicePG;
    Button btn;
    String RequestMobileNo=null;
    JsonParser jsonparser;
    JSONObject jobj;
    String NewUrl=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Request login Details");

        editText1 = (EditText) findViewById(R.id.etusername);
        webservicePG = (ProgressBar) findViewById(R.id.progressBar1);

        btn = (Button) findViewById(R.id.btlogin);
        btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        String MobileNo = editText1.getText().toString();
        // Two separate checks on the same value instead of if/else; exactly one of them is true.
        if (MobileNo.equals(""))
            Toast.makeText(getApplicationContext(), "Please Enter Registered Mobile Number", Toast.LENGTH_LONG).show();
        if (!MobileNo.equals("")) {

            jsonparser =new JsonParser();
            jobj = new JSONObject();
            // Reads the field again instead of reusing MobileNo; both hold the same text at this
            // point.
            RequestMobileNo = editText1.getText().toString();

            SenLogindetails js = new SenLogindetails();
            js.execute("");

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

    private class SenLogindetails extends AsyncTask<String, String, String> {

        String resultedData=null;
        boolean failed;
        @Override
        protected String doInBackground(String... args) {

            try {
                String h="http://school-portal.example/Classes.asmx/RequestLoginDetails?MobileNo="+URLEncoder.encode(RequestMobileNo, "UTF-8");
                // NewUrl only records the most recent request URL.
                NewUrl=h;

                resultedData=jsonparser.getJSON(h);

            } catch (Exception e) {
                // Setting failed makes onPostExecute show this text instead of the invalid-number
                // message.
                resultedData="There's an error, that's all I know right now.. :(";
                failed = true;

            }
            return resultedData;
        }

        protected void onPreExecute() {
            webservicePG.setVisibility(View.VISIBLE);


        }

        protected void onPostExecute(String result) {
            try {
                webservicePG.setVisibility(View.INVISIBLE);

                // strip the SOAP/XML wrapper around the JSON payload
                String json = resultedData;
                // Each wrapper piece is replaced with a space, which the JSON parser skips as
                // whitespace; a reply of an XML declaration plus a string element around
                // [{"Message":"Sent"}] becomes just the array text.
                String replaceFirstString = json.replace(
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                String replaceSecondString = replaceFirstString.replace(
                        "<string xmlns=\"http://tempuri.org/\">", " ");
                String jsonString = replaceSecondString.replace("</string>", " ");

                // The reply must be a JSON array whose element 0 is an object with a "Message"
                // key; an empty array or a missing key throws and ends in the catch.
                JSONArray jArray=new JSONArray(jsonString);

                JSONObject jsonobject = jArray.getJSONObject(0);
                String message = jsonobject.getString("Message");

                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                // After a network failure the fixed error text is shown; a reply that arrived but
                // could not be parsed is reported as an invalid number.
                Toast.makeText(getApplicationContext(), failed ? resultedData : "Invalid Mobile No",
                        Toast.LENGTH_LONG).show();
            }

        }
    }


}
