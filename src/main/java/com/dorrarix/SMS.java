package com.dorrarix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorrarix.geometry.geometry2.R;

public class SMS extends Activity 
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_2);
		final EditText txtMessage = (EditText)findViewById(R.id.txtMessage);

		findViewById(R.id.btnSendSMS).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the text to the messaging app, where the user picks the recipient
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				i.putExtra("sms_body", txtMessage.getText().toString());
				startActivity(i);
			}
		});
	}
}
