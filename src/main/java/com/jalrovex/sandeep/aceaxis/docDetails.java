/*
 * Shows one document's upload date and description, passed in as intent extras, and downloads its
 * attached file when the button is pressed. The click handler checks connectivity and hands the
 * file URL to the system DownloadManager, which shows a notification when the download completes.
 * The activity also contains a manual download path. DownloadFileFromURL streams the URL into a
 * file under external storage named by the filename extra and reports percentages to the dialog
 * built in onCreateDialog. It then opens the file in a viewer chosen by MIME type. Both steps
 * resolve the path through resolveDownloadFile, so the file written and the file opened are the
 * same.
 */
package com.jalrovex.sandeep.aceaxis;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class docDetails extends AppCompatActivity {

    /**
     * Fetched again from the system service on each click.
     */
    DownloadManager downloadManager;
    /** Dialog Box Download Count */
    public static final int progress_bar_type = 0;
    /** File url to download */
    private static String file_url;
    private ProgressDialog pDialog;
    String filename;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // getExtras() must be non-null, and fileattached must be present because equals is called
        // on it below.
        String UploadedDate=getIntent().getExtras().getString("UploadedDate");
        String Description=getIntent().getExtras().getString("Description");
        String fileattached=getIntent().getExtras().getString("fileattached");
        // A leading slash is added so that root + filename forms a path; root
        // "/storage/emulated/0" and name "a.pdf" give "/storage/emulated/0/a.pdf".
        filename="/"+getIntent().getExtras().getString("filename");

        setTitle("Document Details");
        TextView txtHdate=(TextView)findViewById(R.id.txtvhomeworkDate);
        TextView txtHdescription=(TextView)findViewById(R.id.txtHdescription);
        TextView txtHeading=(TextView)findViewById(R.id.txtHeading);
        Button btnDownload=(Button)findViewById(R.id.btnDownload);
        txtHdate.setText(UploadedDate);
        txtHdescription.setText(Description);
        txtHeading.setText("Documents");
      file_url=fileattached;
       // An empty URL only changes the button label; the click handler checks again and shows a
       // toast instead of downloading.
       if(fileattached.equals(""))
       {
           btnDownload.setText("No File Attached");
       }

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {

                    if(file_url.equals("")){
                        Toast.makeText(getApplicationContext(), "No File Attached",
                                Toast.LENGTH_LONG).show();
                    }else{
                    // enqueue hands the transfer to the system service with no destination set on
                    // the request; this activity receives no progress or completion callback.
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(file_url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The system notification stays visible during the download and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    downloadManager.enqueue(request);
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Joins root and filename and throws unless the joined path's canonical form lies inside
     * root's canonical path; a name such as "/../x" resolves outside and throws IOException.
     * Adding the separator to the prefix stops a sibling folder such as "/sdcard2" from matching
     * "/sdcard".
     */
    private File resolveDownloadFile(String root) throws IOException {
        String basePath = new File(root).getCanonicalPath();
        File target = new File(root + filename);
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + filename);
        }
        return target;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Only id 0 builds a dialog; any other id gets null.
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Back can dismiss the dialog, but that does not stop the task.
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog with id 0 calls onCreateDialog, which creates pDialog before the first
            // progress update uses it.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; url.openStream below
                // opens a second connection for the data.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(resolveDownloadFile(Environment
                        .getExternalStorageDirectory().toString()));

                // Reads in 1024-byte chunks on top of the 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;

                // Each chunk adds to total and publishes total*100/lenghtOfFile as text; with 2048
                // bytes expected, 512 bytes read publishes "25". total is a long, so total*100
                // cannot overflow int for large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure is only logged, and the method still returns null; onPostExecute
                // still tries to open the file.
                Log.e("Error: ", e.getMessage());
            }

            // onPostExecute does not use this return value.
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

            // Resolves the path again from the same root, so it names the file written in
            // doInBackground; if no app can open it, startActivity throws and the empty catch
            // ignores the error.
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File file = resolveDownloadFile(root);
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type comes from the extension: "report.pdf" gives "pdf" and then
                // "application/pdf", and an unknown extension gives a null type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                myIntent.setDataAndType(Uri.fromFile(file),mimetype);
                startActivity(myIntent);
            } catch (Exception e) {
            }

        }

    }


}
