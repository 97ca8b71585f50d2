/*
 * Tests the opinion poll screen against the portal. It covers loading a poll's question, options,
 * deadline and any saved answer, and saving a chosen option with comments. It also covers refusing
 * a save with no option chosen, reporting a failed save, hiding the save button for poll 2, and
 * making no call at all without a network.
 */
package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OpinionPollTest extends PortalTestCase {

    private OpinionPoll open(String pollId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionPoll.class).putExtra("id", pollId);
        OpinionPoll activity = Robolectric.buildActivity(OpinionPoll.class, intent).setup().get();
        // The question text is filled only when the poll details have loaded, so waiting for it
        // avoids checking an empty screen.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.txtquestion)).length() > 0);
        return activity;
    }

    private static String text(OpinionPoll activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedAnswerAndCommentsComeBack() throws Exception {
        OpinionPoll activity = open("1");
        assertEquals("Should the annual day be held in December?", text(activity, R.id.txtquestion));
        // Poll 1 is expected to use three options, with the fourth radio button hidden.
        assertEquals("Not sure", text(activity, R.id.radio3));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.radio4).getVisibility());
        assertEquals("Last date of submission : 31/12/2026", text(activity, R.id.txtLastdateofsubmission));

        ((RadioButton) activity.findViewById(R.id.radio2)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edtopinionComments)).setText("Too cold");
        activity.findViewById(R.id.btnSaveOpinion).performClick();
        waitUntil(() -> text(activity, R.id.txtStatusMessage).length() > 0);
        // Answers are stored under the key "poll/student", here poll 1 and student 101. The stored
        // value is the option's text, not its index.
        assertArrayEquals(new String[]{"No", "Too cold"}, portal.pollAnswers.get("1/101"));
        assertEquals("Survey Submitted Successfully", text(activity, R.id.txtStatusMessage));

        // A second activity reads the saved answer back, so its radio button and comment must
        // match what was sent.
        OpinionPoll again = open("1");
        assertTrue(((RadioButton) again.findViewById(R.id.radio2)).isChecked());
        assertEquals("Too cold", text(again, R.id.edtopinionComments));
    }

    @Test
    public void noOptionChosenIsNotSaved() throws Exception {
        open("1").findViewById(R.id.btnSaveOpinion).performClick();
        assertEquals("Please Select a option", ShadowToast.getTextOfLatestToast());
        // The single recorded call is the load made by open, so the refused save sent nothing.
        assertEquals(1, portal.calls.size());
    }

    @Test
    public void failedSaveIsNotShownAsSubmitted() throws Exception {
        OpinionPoll activity = open("1");
        // Stopping the server after the load makes only the save fail.
        portal.stop();
        ((RadioButton) activity.findViewById(R.id.radio1)).setChecked(true);
        activity.findViewById(R.id.btnSaveOpinion).performClick();
        waitUntil(() -> text(activity, R.id.txtStatusMessage).length() > 0);
        assertEquals("Survey not submitted, try again", text(activity, R.id.txtStatusMessage));
    }

    @Test
    public void closedPollHasNoSaveButton() throws Exception {
        // The test expects no save button for poll 2.
        assertEquals(View.INVISIBLE, open("2").findViewById(R.id.btnSaveOpinion).getVisibility());
    }

    @Test
    public void noNetworkCallsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports false, so the activity must show a
        // toast instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionPoll.class).putExtra("id", "1");
        Robolectric.buildActivity(OpinionPoll.class, intent).setup();
        assertEquals("Check internet Status", ShadowToast.getTextOfLatestToast());
        // The calls list records every path the portal receives, so an empty list means no request
        // was made.
        assertTrue(portal.calls.isEmpty());
    }
}
