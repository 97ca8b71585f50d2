/*
 * Checks that the document details screen shows the date and description from its intent. It also
 * checks the download button: with a file attached, it hands the file's URL to the system download
 * manager; with none, it relabels itself and enqueues nothing.
 */
package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class DocDetailsTest extends PortalTestCase {

    private docDetails open(String fileattached) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), docDetails.class)
                .putExtra("UploadedDate", "05/10/2026").putExtra("Description", "Holiday homework")
                .putExtra("fileattached", fileattached).putExtra("filename", "homework.pdf");
        // setup() takes the activity through create, start and resume, so its views are filled
        // when this returns.
        return Robolectric.buildActivity(docDetails.class, intent).setup().get();
    }

    private static ShadowDownloadManager downloads() {
        // Robolectric's shadow records each enqueued request instead of downloading, which lets
        // the tests count the requests and read their URIs.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadHandsTheFileToTheDownloadManager() {
        docDetails activity = open("http://school-portal.example/docs/homework.pdf");
        assertEquals("05/10/2026", ((TextView) activity.findViewById(R.id.txtvhomeworkDate)).getText().toString());
        assertEquals("Holiday homework", ((TextView) activity.findViewById(R.id.txtHdescription)).getText().toString());
        activity.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertEquals("http://school-portal.example/docs/homework.pdf", shadowOf(downloads().getRequest(0)).getUri().toString());
    }

    @Test
    public void noFileAttachedEnqueuesNothing() {
        // An empty fileattached extra means no attachment.
        Button download = (Button) open("").findViewById(R.id.btnDownload);
        assertEquals("No File Attached", download.getText().toString());
        download.performClick();
        assertEquals("No File Attached", ShadowToast.getTextOfLatestToast());
        // Zero requests proves the click only showed a toast.
        assertEquals(0, downloads().getRequestCount());
    }
}
