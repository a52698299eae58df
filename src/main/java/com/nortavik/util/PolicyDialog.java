/*
 * Shows a dialog whose text view gets the policy_text string resource, and offers a static helper
 * that reads a raw resource into one string through the application context saved by the
 * constructor.
 */
package com.nortavik.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortavik.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PolicyDialog extends Dialog implements android.view.View.OnClickListener {
	private final static String tag="PolicyDialog";
	/**
	 * Static, so readRawTextFile works without an instance; it holds the application context, so
	 * no closed screen stays reachable through it.
	 */
	private static Context mContext;
	
	public PolicyDialog(Context context) {
		super(context);
		mContext=context.getApplicationContext();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.policy);	
		TextView tv=(TextView)findViewById(R.id.policy_text);
		String txt=mContext.getString(R.string.policy_text);
		tv.setText(txt);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Needs a PolicyDialog to have been built first, since mContext is only set there. Lines are
	 * joined with no separator, so a file with the lines "a" and "b" yields "ab"; an IOException
	 * returns null.
	 */
	public static String readRawTextFile(int id) {
		InputStream inputStream = mContext.getResources().openRawResource(id);
		InputStreamReader in = new InputStreamReader(inputStream);
		String line;
		StringBuilder text = new StringBuilder();
		try (BufferedReader buf = new BufferedReader(in)) {
			while ((line = buf.readLine()) != null) text.append(line);
		} catch (IOException e) {
			return null;
		}
		return text.toString();
	}
}
