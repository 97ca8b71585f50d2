package com.jalrovex.sandeep.aceaxis;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/**
 * The start, not part of the test run: opens the app in Robolectric as the student and session given
 * with -Dstudent and -Dsession, against the portal's stand-in, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before anything else, so the proxy is set before the app's first request.
        PortalStub portal = new PortalStub();
        // A missing -D property gives null, and putString with null removes the key.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("idKey", System.getProperty("student")).putString("SessionKey", System.getProperty("session")).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView2);
        // Waits up to 10 s for the subject list, then prints the title and one line per subject.
        PortalTestCase.waitUntil(() -> list.getAdapter() != null);
        System.out.println(activity.getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txtSubject)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.txtHeading)).getText());
        }
        portal.stop();
    }
}
