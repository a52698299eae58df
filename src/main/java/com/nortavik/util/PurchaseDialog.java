/*
 * Shows the purchase dialog: onCreate fills three text views from raw text files, German or
 * default as chosen by the default locale, and makes this dialog the click listener of the buy and
 * abo buttons. A click calls initiatePurchase or initiateAbonnement on the CalendarViewActivity
 * given to the constructor, then closes the dialog. The static readRawTextFile uses the context
 * stored by the most recent constructor call.
 */
package com.nortavik.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortavik.CalendarViewActivity;
import com.nortavik.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PurchaseDialog  extends Dialog implements android.view.View.OnClickListener {
	private final static String tag="PurchaseDialog";
	private static Context mContext;
	CalendarViewActivity cVA;
	TextView tvInfo;
	TextView tvAbo;
	TextView tvBuy;
	Button bBuy;
	Button bAbo;
	int versionNumber=-1;
	String versionName="";

	public PurchaseDialog(Context context, String versionName, int versionNumber,
			CalendarViewActivity c) {
		super(context);
		mContext=context;
		cVA=c;
		this.versionNumber=versionNumber;
		this.versionName=versionName;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.purchase);	
		tvInfo=(TextView)findViewById(R.id.info_text);
		tvAbo=(TextView)findViewById(R.id.abo_text);
		tvBuy=(TextView)findViewById(R.id.buy_text);
		
		// German texts are chosen only for the locales de_DE, de_AT, de_LI and de_CH; a plain "de"
		// locale with no country, whose string form is just "de", falls through to the default
		// files.
		if (Locale.getDefault().equals(Locale.GERMANY)) {
			tvInfo.setText(readRawTextFile(R.raw.purchase_info_de));
			tvAbo.setText(readRawTextFile(R.raw.abo_de));
			tvBuy.setText(readRawTextFile(R.raw.buy_de));
		}else if  (Locale.getDefault().toString().equals("de_AT")){
			tvInfo.setText(readRawTextFile(R.raw.purchase_info_de));
			tvAbo.setText(readRawTextFile(R.raw.abo_de));
			tvBuy.setText(readRawTextFile(R.raw.buy_de));
		} else if  (Locale.getDefault().toString().equals("de_LI")){
			tvInfo.setText(readRawTextFile(R.raw.purchase_info_de));
			tvAbo.setText(readRawTextFile(R.raw.abo_de));
			tvBuy.setText(readRawTextFile(R.raw.buy_de));
		} else 	if (Locale.getDefault().toString().equals("de_CH")){
			tvInfo.setText(readRawTextFile(R.raw.purchase_info_de));
			tvAbo.setText(readRawTextFile(R.raw.abo_de));
			tvBuy.setText(readRawTextFile(R.raw.buy_de));
		} else {
			tvInfo.setText(readRawTextFile(R.raw.purchase_info));
			tvAbo.setText(readRawTextFile(R.raw.abo));
			tvBuy.setText(readRawTextFile(R.raw.buy));
		}
		
		
		bBuy=(Button)findViewById(R.id.buy);
		bBuy.setOnClickListener(this);
		bAbo=(Button)findViewById(R.id.abo);
		bAbo.setOnClickListener(this);
	}

	
	/**
	 * Reads a raw resource line by line and concatenates the lines with no separator between them;
	 * an IOException returns null instead of the partial text.
	 */
	public static String readRawTextFile(int id) {
		InputStream inputStream = mContext.getResources().openRawResource(id);

		InputStreamReader in = new InputStreamReader(inputStream);
		BufferedReader buf = new BufferedReader(in);
		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = buf.readLine()) != null) text.append(line);
		} catch (IOException e) {			
			return null;
		}
		return text.toString();

	}
	
	@Override
	public void onClick(View v) {
		if (v==bAbo) {
			cVA.initiateAbonnement();
		}
		if (v==bBuy) {
			cVA.initiatePurchase();
		}
		// Runs for every click routed here, so the dialog closes after either button starts its
		// flow.
		this.dismiss();
		
	}
	
}
