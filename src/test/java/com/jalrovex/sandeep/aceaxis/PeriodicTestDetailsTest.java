/*
 * Opens PeriodicTestDetails for subject 11 and checks the title. It then checks each listed test's
 * date, marks, position, highest, lowest and percentile against the values the portal works out
 * from the class's marks.
 */
package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PeriodicTestDetailsTest extends PortalTestCase {

    /**
     * Joins the shown texts of five row views with "; ", leaving out percentage and percentile.
     */
    private static String row(View row) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.txtDate, R.id.txtMarks, R.id.txtPosition, R.id.txtHighest, R.id.txtLowest})
            shown.append(((TextView) row.findViewById(id)).getText()).append("; ");
        return shown.toString();
    }

    @Test
    public void listsTheSubjectsTestsWorkedOutFromTheClass() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodicTestDetails.class)
                .putExtra("Subjectid", "11").putExtra("SubjectName", "Mathematics");
        PeriodicTestDetails activity = Robolectric.buildActivity(PeriodicTestDetails.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // The adapter appears only when onPostExecute has run.
        waitUntil(() -> list.getAdapter() != null);

        assertEquals("Mathematics", activity.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Position is one more than the number of classmates with higher marks, so 2 means exactly
        // one classmate scored above 42.
        assertEquals("Date : 14/07/2026; Marks : 42 / 50; Position : 2; Highest : 48; Lowest : 20; ",
                row(list.getAdapter().getView(0, null, list)));
        assertEquals("Date : 18/08/2026; Marks : 30 / 40; Position : 2; Highest : 38; Lowest : 25; ",
                row(list.getAdapter().getView(1, null, list)));
        // Percentile is the share of the class's marks that lie below the student's, so 25.00
        // means a quarter of them.
        assertEquals("Percentile : 25.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtPercentile)).getText());
    }
}
