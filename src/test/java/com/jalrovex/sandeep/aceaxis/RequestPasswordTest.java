/*
 * Enters a mobile number in RequestPassword, presses the button and returns the toast that answers
 * it. The tests check the portal's message for a registered number and the refusals for an unknown
 * or empty one.
 */
package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RequestPasswordTest extends PortalTestCase {

    private String request(String mobileNo) throws InterruptedException {
        RequestPassword activity = Robolectric.setupActivity(RequestPassword.class);
        ((EditText) activity.findViewById(R.id.etusername)).setText(mobileNo);
        activity.findViewById(R.id.btlogin).performClick();
        // waitUntil counts on no toast having been shown yet, which is why the second test resets
        // ShadowToast between requests.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeredNumberShowsThePortalsMessage() throws Exception {
        assertEquals("Login details have been sent to 9800000002", request("9800000002"));
    }

    @Test
    public void unknownOrEmptyNumberIsRefused() throws Exception {
        assertEquals("Invalid Mobile No", request("9811111111"));
        ShadowToast.reset();
        assertEquals("Please Enter Registered Mobile Number", request(""));
        // One call means the empty number was refused without reaching the portal.
        assertEquals(1, portal.calls.size());
    }
}
