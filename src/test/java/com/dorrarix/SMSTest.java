/*
 * Builds the send screen, types a message and clicks send, then checks the started intent: a
 * send-to action on the bare "smsto:" address, so no recipient is set, with the typed text carried
 * in the "sms_body" extra.
 */
package com.dorrarix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dorrarix.geometry.geometry2.R;

@RunWith(RobolectricTestRunner.class)
public class SMSTest {
	@Test
	public void sendHandsTextToMessagingApp() {
		SMS sms = Robolectric.buildActivity(SMS.class).setup().get();
		((EditText)sms.findViewById(R.id.txtMessage)).setText("Area of a circle");
		sms.findViewById(R.id.btnSendSMS).performClick();
		Intent i = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:", i.getDataString());
		assertEquals("Area of a circle", i.getStringExtra("sms_body"));
	}
}
