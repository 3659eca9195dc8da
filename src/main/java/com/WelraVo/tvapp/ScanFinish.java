/*
 * Shows a fixed scan-finished message in a read-only text field, with a button that closes the
 * screen.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Channel scan finished screen.
 * 
 */
public class ScanFinish extends Activity {
	private Button mButton_finish;
	private EditText mEditText;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanfinish);		
		mEditText = (EditText) findViewById(R.id.show_finish);
		mEditText.setText(getResources().getString(R.string.str_scan_finish));
		// Not focusable, so the text field takes no input and focus is left for the finish button.
		mEditText.setFocusable(false);
 		mButton_finish = (Button) findViewById(R.id.finish);
		
    	mButton_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 
	 } 
   

}
