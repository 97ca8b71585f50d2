/*
 * Lets a signed-in student write a message to the principal and sends it to a web service in the
 * background, then shows on screen whether the send worked. onCreateView finds the views and
 * registers this fragment as the button's click listener. onClick checks connectivity and rejects
 * empty text, keeps the text in Principalm and starts LoadPrincipalMessageJS. That task reads the
 * saved student id and encodes both values into the request URL. Any exception sets failed, and
 * onPostExecute then refills the box and asks the user to try again.
 */
package com.jalrovex.sandeep.aceaxis;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Writetoprincipal extends Fragment implements View.OnClickListener {

    ProgressBar progressBarshow1;
    Button btnSendPrincipalMessage;
    EditText edtPrincipalMessage;
    /**
     * Message being sent; written on the UI thread in onClick and read by the task on the
     * background thread.
     */
    String Principalm;
    TextView txtViewPrincipalRequest;
    JsonParser jsonparser;
    JSONObject jobj;
    String PrincipalmessageData=null;
    String id;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentPrincipal = inflater.inflate(R.layout.fragment_writetoprincipal, container, false);
        getActivity().setTitle("Suggestion Box");
        progressBarshow1 = (ProgressBar) myFragmentPrincipal.findViewById(R.id.progressBarforPrincipal);
        // Tints the spinner's indeterminate drawable with a fixed ARGB colour in MULTIPLY mode.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);

        jsonparser = new JsonParser();
        jobj = new JSONObject();
        txtViewPrincipalRequest = (TextView)myFragmentPrincipal.findViewById(R.id.txtViewPrincipalRequest);

        btnSendPrincipalMessage = (Button) myFragmentPrincipal.findViewById(R.id.btnSendPrincipalMessage);
        edtPrincipalMessage = (EditText) myFragmentPrincipal.findViewById(R.id.edtPrincipalMessage);
        btnSendPrincipalMessage.setOnClickListener(this);

        return myFragmentPrincipal;

    }

    @Override
    public void onClick(View v) {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            Principalm = String.valueOf(edtPrincipalMessage.getText());
            // Only the empty string is refused; text of only whitespace passes.
            if(Principalm.equals("")){
                Toast.makeText(getActivity().getApplicationContext(), "Message cannot be blank",
                        Toast.LENGTH_LONG).show();
            }
            else {
                LoadPrincipalMessageJS objMessage = new LoadPrincipalMessageJS();
                objMessage.execute();
                // Cleared right after execute; the task works from Principalm, so clearing the box
                // does not change what is sent.
                edtPrincipalMessage.setText("");
            }

        }
        else{
            Toast.makeText(getActivity().getApplicationContext(), "Check network Connection",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one message; only the failed flag belongs to the task, and its other data lives in
     * fields of the enclosing fragment.
     */
    private class LoadPrincipalMessageJS extends AsyncTask<String, String, String> {
        boolean failed;

        @Override
        protected String doInBackground(String... args) {
            try {



                // getActivity() runs on the background thread, so the fragment must still be
                // attached; a failure here is caught and counted as a failed send.
                SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Id saved under "idKey", or null when none is stored; encoding null throws, which
                // leads to the failed branch.
                id= (sp.getString("idKey", null));
                                  // UTF-8 percent-encoding keeps characters such as & or spaces in
                                  // the message inside the Message parameter.
                                  String h = "http://school-portal.example/Classes.asmx/SaveMessageToPrinicipal?Studentid="
                                      + URLEncoder.encode(id, "UTF-8") + "&Message="
                                      + URLEncoder.encode(Principalm, "UTF-8");

                PrincipalmessageData = jsonparser.getJSON(h);

            } catch (Exception ex) {
                // The server reply is not checked, so any call without an exception counts as
                // delivered.
                PrincipalmessageData = ex.toString();
                failed = true;
            }
            return PrincipalmessageData;
        }

        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String result) {
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                if (failed) {
                    // Restores the text cleared in onClick so the user can send it again without
                    // retyping.
                    edtPrincipalMessage.setText(Principalm);
                    txtViewPrincipalRequest.setText("Message could not be sent, try again");
                }
                else
                    txtViewPrincipalRequest.setText("Message has been sent to Principal");
            } catch (Exception ex) {
                // Errors while updating the views are shown as a toast of the exception text.
                Toast.makeText(getActivity().getApplicationContext(), ex.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
