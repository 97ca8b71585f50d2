/*
 * Drives MainActivity through its three menu screens as student 101, against the portal started by
 * PortalTestCase. Each test starts the activity, switches fragments with pick and triggers the
 * screen's action. It then uses waitUntil to hold until the asynchronous result has reached the
 * views, and checks both the screen and what the portal recorded.
 */
package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends PortalTestCase {

    private MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static void pick(MainActivity activity, int menuItem) {
        // clickMenuItem goes through onOptionsItemSelected. Idling the main looper then runs the
        // asynchronously committed fragment transaction, so the new screen's views exist
        // afterwards.
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void periodicTestListsSubjectsAndOpensTheTappedOne() throws Exception {
        MainActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.listView2);
        // The adapter is set only once the subject list has loaded, so its presence marks the end
        // of the load.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Periodic Test", activity.getTitle().toString());
        // The test expects two subjects, the second named Science with id 12.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The row's subject and heading texts are joined with a space, so the subject view shows
        // "S" and the heading shows "Science".
        assertEquals("S Science", text(row, R.id.txtSubject) + " " + text(row, R.id.txtHeading));

        // Position 1 and id 1 select the second subject. The click must start PeriodicTestDetails
        // with that subject's id and name as extras.
        list.performItemClick(row, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PeriodicTestDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("Subjectid"));
        assertEquals("Science", opened.getStringExtra("SubjectName"));
    }

    @Test
    public void suggestionBoxSendsToThePrincipal() throws Exception {
        MainActivity activity = start();
        pick(activity, R.id.nav_suggestion_box);
        assertEquals("Suggestion Box", activity.getTitle().toString());
        // With the field still empty, the send must be refused by a toast before any request is
        // made.
        activity.findViewById(R.id.btnSendPrincipalMessage).performClick();
        assertEquals("Message cannot be blank", ShadowToast.getTextOfLatestToast());

        EditText message = (EditText) activity.findViewById(R.id.edtPrincipalMessage);
        message.setText("More library hours, please");
        activity.findViewById(R.id.btnSendPrincipalMessage).performClick();
        // The status view stays empty until the send result arrives, so non-empty text marks
        // completion.
        waitUntil(() -> text(activity.findViewById(android.R.id.content), R.id.txtViewPrincipalRequest).length() > 0);
        // The portal must have received exactly one message, from student 101. The field is
        // expected to be cleared after that success.
        assertArrayEquals(new String[]{"101", "More library hours, please"}, portal.principalMessages.get(0));
        assertEquals(1, portal.principalMessages.size());
        assertEquals("", message.getText().toString());
        assertEquals("Message has been sent to Principal", text(activity.findViewById(android.R.id.content), R.id.txtViewPrincipalRequest));
    }

    @Test
    public void queriesSendsTheQueryAndTheMenuSwitchesBack() throws Exception {
        MainActivity activity = start();
        pick(activity, R.id.nav_queries);
        assertEquals("Queries", activity.getTitle().toString());
        ((EditText) activity.findViewById(R.id.edtPrincipalMessage)).setText("When is the exam?");
        activity.findViewById(R.id.btnSendPrincipalMessage).performClick();
        waitUntil(() -> text(activity.findViewById(android.R.id.content), R.id.txtViewPrincipalRequest).length() > 0);
        assertArrayEquals(new String[]{"101", "When is the exam?"}, portal.queries.get(0));
        // A query goes only to the queries list, never to the principal messages.
        assertTrue(portal.principalMessages.isEmpty());
        assertEquals("Query has been sent to Northbridge", text(activity.findViewById(android.R.id.content), R.id.txtViewPrincipalRequest));

        // Switching back rebuilds the periodic test fragment, whose list view must be present
        // again.
        pick(activity, R.id.nav_periodic_test);
        assertEquals("Periodic Test", activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.listView2) != null);
    }

    @Test
    public void unsentMessageAndQueryAreNotShownAsSent() throws Exception {
        MainActivity activity = start();
        // With the server stopped, each send fails to connect.
        portal.stop();
        View screen = activity.findViewById(android.R.id.content);
        // Both screens use the same message and status view ids, so one loop covers both.
        for (int menuItem : new int[]{R.id.nav_suggestion_box, R.id.nav_queries}) {
            pick(activity, menuItem);
            ((EditText) activity.findViewById(R.id.edtPrincipalMessage)).setText("Hello");
            activity.findViewById(R.id.btnSendPrincipalMessage).performClick();
            waitUntil(() -> text(screen, R.id.txtViewPrincipalRequest).length() > 0);
            // On failure, the status must say the text was not sent, and the typed message must
            // stay in the field for a retry.
            assertTrue(text(screen, R.id.txtViewPrincipalRequest).endsWith("could not be sent, try again"));
            assertEquals("Hello", text(screen, R.id.edtPrincipalMessage));
        }
    }
}
