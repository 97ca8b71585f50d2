package com.jalrovex.sandeep.aceaxis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestPasswordTest {

    @Test
    public void emptyMobileNumberAsksForOne() {
        RequestPassword activity = Robolectric.setupActivity(RequestPassword.class);
        activity.findViewById(R.id.btlogin).performClick();
        assertEquals("Please Enter Registered Mobile Number", ShadowToast.getTextOfLatestToast());
    }
}
