/*
 * Keeps home-screen widgets showing, for today and the next six days, the weekday, day of month,
 * the day's PersDienst name and the Schichtart from a repeating Regeldienst cycle. onUpdate gives
 * each widget a tap target and reschedules one hourly MyTime task on a static Timer; onDisabled
 * stops it. Each run reloads the tables through loadDataFromDB, reads or creates each day's
 * Schichttag, asks getSchichtartForDay for the cyclic entry and pushes the seven texts to every
 * widget. onUpdate sets hmDays and myDBHelper before scheduling, since the task needs both.
 */
package com.nortavik.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nortavik.R;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.PersDienst;
import com.nortavik.data.Regeldienst;
import com.nortavik.data.RegeldienstConf;
import com.nortavik.data.Schichtart;
import com.nortavik.data.Schichttag;
import com.nortavik.datadb.PersDienstDB;
import com.nortavik.datadb.RegeldienstConfDB;
import com.nortavik.datadb.RegeldienstDB;
import com.nortavik.datadb.SchichtartDB;
import com.nortavik.datadb.SchichttagDB;
import com.nortavik.helper.Converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WidgetProvider extends AppWidgetProvider{
	private final static String tag="WidgetProvider";
	RegeldienstConf regeldienstConf;
	Vector<Schichtart> vSchichtarten=new Vector<Schichtart>(); 
	Vector<Regeldienst> vRegelDienste=new Vector<Regeldienst>(); 
	Vector<PersDienst> vPersDienste=new Vector<PersDienst>(); 	
	private MyDBHelper myDBHelper;
	private boolean isSchichtmodelPool=false;
	private HashMap<String,String> hmDays=new HashMap<String,String>();
	private HashMap<Integer,Integer> hmViews=new HashMap<Integer,Integer>();
	// One timer thread for all widgets and updates; each update replaces the task before it.
	private static Timer timer;
	private static TimerTask timerTask;

	@Override    
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id rebuilds the maps and DB helper and schedules the hourly task anew on
		// the one timer; the task refreshes all widgets.
		for (int widgetId : appWidgetIds) {		
			// Keys are Calendar.DAY_OF_WEEK values as strings, where 1 is Sunday and 7 Saturday;
			// MyTime.run looks them up the same way.
			hmDays.put("2", context.getString(R.string.mon));
			hmDays.put("3", context.getString(R.string.die));
			hmDays.put("4", context.getString(R.string.mit));
			hmDays.put("5", context.getString(R.string.don));
			hmDays.put("6", context.getString(R.string.fre));
			hmDays.put("7", context.getString(R.string.sam));
			hmDays.put("1", context.getString(R.string.son));

			// Set before the task is scheduled, because every database read in MyTime and
			// getSchichtartForDay goes through this helper.
			myDBHelper=new MyDBHelper(context);
			if (timer==null) timer=new Timer();
			if (timerTask!=null) timerTask.cancel();
			timerTask=new MyTime(context,appWidgetManager);
			// The first refresh runs after 1 ms, then every 60*60000 = 3,600,000 ms, one hour, so
			// the date-based text follows the day change within an hour.
			timer.scheduleAtFixedRate(timerTask,1,60*60000);  //timer,timerTask, delay,period in milliseconds		

			try {
				// Tapping the widget starts CalendarViewActivity as a launcher start without
				// animation; this per-widget update sets only the click handler, while the texts
				// come from MyTime.
				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				launchIntent.setComponent(new ComponentName(context.getPackageName(),"com.nortavik.CalendarViewActivity"));
				PendingIntent pending=PendingIntent.getActivity(context, 0,
						launchIntent, 0);
				RemoteViews widget =new RemoteViews(context.getPackageName(),R.layout.nortavik_widget);
				widget.setOnClickPendingIntent(R.id.widget, pending);
				appWidgetManager.updateAppWidget(widgetId, widget); 
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context.getApplicationContext(),"There was a problem loading the application: ",
						Toast.LENGTH_SHORT).show();
			}  
		}			
	}		  	    	 

	@Override
	public void onDisabled(Context context) {
		// The last widget is gone: its refresh stops, and the next onUpdate starts it again.
		if (timer!=null) timer.cancel();
		// Dropping the cancelled timer matters: a cancelled Timer accepts no new tasks, so the
		// next onUpdate must create a fresh one.
		timer=null;
	}


	/**
	 * Timer task that builds and pushes the seven-day text; it runs on the timer thread and reads
	 * the outer provider's fields.
	 */
	private class MyTime extends TimerTask{
		DateFormat format=SimpleDateFormat.getTimeInstance
				(SimpleDateFormat.MEDIUM,Locale.getDefault());
		AppWidgetManager appWidgetManager;
		RemoteViews remoteViews;
		ComponentName thisWidget;

		public MyTime(Context context,AppWidgetManager appWidgetManager){
			this.appWidgetManager=appWidgetManager;
			remoteViews=new RemoteViews(context.getPackageName(),
					R.layout.nortavik_widget);
			// Updating through this component name rather than widget ids applies the same views
			// to every widget of this provider.
			thisWidget=new ComponentName(context,WidgetProvider.class);
		}

		@Override
		public void run() {
			
			loadDataFromDB();			
			Calendar cal=Calendar.getInstance();

			hmViews.put(0, R.id.textView1);
			hmViews.put(1, R.id.textView2);
			hmViews.put(2, R.id.textView3);
			hmViews.put(3, R.id.textView4);
			hmViews.put(4, R.id.textView5);
			hmViews.put(5, R.id.textView6);
			hmViews.put(6, R.id.textView7);
			
			String[] strText=new String[7];

			for (int i=0;i<7;i++){
				PersDienst persDienst;

				String persName=" ";
				int month, day, year;

				// Calendar.MONTH counts from 0, so the third month gives 2 and is turned into 3
				// for the date string.
				month=cal.get(Calendar.MONTH)+1;
				day=cal.get(Calendar.DAY_OF_MONTH);
				year=cal.get(Calendar.YEAR);

				// The date string is unpadded, e.g. day 5 of month 3 becomes "5.3." followed by
				// the year.
				Schichttag st=readSchichttag(Converter.strToSQLiteDate(day+"."+month+"."+year));
				persDienst=st.getPersDienst();
				if (persDienst !=null && persDienst.getBezeichnung() != null) {
					persName=persDienst.getBezeichnung();
				} 

				String s=" ";
				Schichtart schichtart=getSchichtartForDay(day, month, year);
				if (schichtart!=null) s=schichtart.getBezeichnung(); 

				strText[i]=hmDays.get(""+cal.get(Calendar.DAY_OF_WEEK))+"\n"+cal.get(Calendar.DAY_OF_MONTH)+".\n"
						+persName+"\n"+s;
				// Advancing after the text is built makes strText[0] today and strText[6] six days
				// ahead; add rolls month and year over as needed.
				cal.add(Calendar.DAY_OF_MONTH, 1);	
			}
			remoteViews.setTextViewText(R.id.textView1, strText[0]);
			remoteViews.setTextViewText(R.id.textView2, strText[1]);
			remoteViews.setTextViewText(R.id.textView3, strText[2]);
			remoteViews.setTextViewText(R.id.textView4, strText[3]);
			remoteViews.setTextViewText(R.id.textView5, strText[4]);
			remoteViews.setTextViewText(R.id.textView6, strText[5]);
			remoteViews.setTextViewText(R.id.textView7, strText[6]);
			
			appWidgetManager.updateAppWidget(thisWidget,remoteViews);
		}


		//get Schichttag or create it in db
		private Schichttag readSchichttag(int sqlDate) {
			// Looks the day up by its date; if read returns null the row is inserted and its new
			// id kept. On any exception the day returned holds only the date set here.
			Log.v(tag, "SQLite DATE: "+sqlDate);
			Schichttag st = new Schichttag();
			st.setDatum(sqlDate);
			
			try {
				SchichttagDB schichttagDB = new SchichttagDB();
				Vector<Schichttag> v=null;

				v = schichttagDB.read(st, myDBHelper.getConnection());

				if (v != null) {
					st = v.firstElement();
				} else {
					st.setIdent(schichttagDB.insert(st, myDBHelper.getConnection()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			Log.v(tag, "st.getPersDienst()"+st.getPersDienst());       
			return st;
		}

	}

	/**
	 * Finds the cyclic shift for a date from its day distance to the stored reference date, taken
	 * modulo the number of Regeldienst entries. Returns null when isSchichtmodelPool is set or no
	 * entry vector was loaded.
	 */
	private Schichtart getSchichtartForDay(int day,int month,int year) {
		Schichtart schichtart=null;

		int offset=0;
		long diff;
		//regeldienstConf wurde nicht gefunden (erste Anwendung)
		if (regeldienstConf == null) {
			// On first use a configuration with today as its reference date is created and stored,
			// so the cycle starts today.
			try {
				Date refDate = new Date(Calendar.getInstance().getTimeInMillis());
				regeldienstConf=new RegeldienstConf();
				regeldienstConf.setRefDatum(Converter.strFromDate(refDate));
				regeldienstConf.setIdent(new RegeldienstConfDB().insert(regeldienstConf, myDBHelper.getConnection()));
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		Log.i(tag, "vRegelDienste = " + vRegelDienste);
		if (isSchichtmodelPool || vRegelDienste == null)
			return null;

		Date refDate=null;
		Date curDate=null;
		Calendar calRef=Calendar.getInstance();
		Calendar calCur=Calendar.getInstance();

		try {
			String sRef=regeldienstConf.getRefDatum();
			refDate=new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",Locale.GERMANY);

			// If the stored reference date cannot be parsed, refDate stays the current time set
			// just above.
			try {
				refDate = sdf.parse(sRef);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calRef.setTime(refDate);

			// falls back to the reference date if the day cannot be parsed
			curDate = refDate;
			try {
				curDate = sdf.parse(day+"."+month+"."+year);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calCur.setTime(curDate);

		} catch (android.net.ParseException e) {
			Log.v(tag, "Exception :"+e);
		}          


		//get offset from global start date

		int numRegelDienst = 0;
		int total = 0;

		if (calRef != null) {
			diff = calCur.getTime().getTime() - calRef.getTime().getTime();
			// Rounding keeps the day count whole across a clock change: a 23-hour day gives 0.96
			// and a 25-hour day 1.04, both rounding to 1.
			offset = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));  // gives you the difference in Days
			if (offset >= 0) {

				// For offset >= 0 the index is offset modulo the list size: with 7 entries, offset
				// 10 gives 10/7 = 1 full cycle and index 3.
				if (offset >= vRegelDienste.size()) {
					numRegelDienst = offset/ vRegelDienste.size();
					if (numRegelDienst > 0) {
						total = offset - (numRegelDienst * vRegelDienste.size());
						schichtart = vRegelDienste.elementAt(total).getSchichtart();
					} else
						schichtart = vRegelDienste.elementAt(offset).getSchichtart(); 
				} else
					schichtart = vRegelDienste.elementAt(offset).getSchichtart();


			} else { //negative Diff => before start date

				// Before the reference date the index counts back from the end: with 7 entries,
				// offset -3 gives index 4, offset -10 also 4 (remainder 3), and -14 gives 0.
				if (Math.abs(offset) > vRegelDienste.size()) {
					numRegelDienst = Math.abs(offset) / vRegelDienste.size();
					if (numRegelDienst > 0) {
						total = Math.abs(offset) - (numRegelDienst * vRegelDienste.size());
						if (total != 0)
							schichtart = vRegelDienste.elementAt(vRegelDienste.size() - total).getSchichtart();
						else
							schichtart = vRegelDienste.elementAt(0).getSchichtart();
					} else
						schichtart = vRegelDienste.elementAt(vRegelDienste.size() + offset).getSchichtart(); 
				} else
					schichtart = vRegelDienste.elementAt(vRegelDienste.size() + offset).getSchichtart();


			}

		}

		return schichtart;
	}

	/**
	 * Reloads the Schichtart, Regeldienst, PersDienst and RegeldienstConf data. Any failure,
	 * including firstElement on an empty vector, is only logged; fields not yet reached keep
	 * earlier values, and a still-null regeldienstConf is later created by getSchichtartForDay.
	 */
	private void loadDataFromDB() {
		try {
			SchichtartDB schichtartDB=new SchichtartDB();
			vSchichtarten = schichtartDB.read(new Schichtart(), myDBHelper.getConnection());
			RegeldienstDB regeldienstDB=new RegeldienstDB(); 
			vRegelDienste = regeldienstDB.read(new Regeldienst(), myDBHelper.getConnection());
			PersDienstDB persDienstDB=new PersDienstDB();
			vPersDienste = persDienstDB.read(new PersDienst(), myDBHelper.getConnection());		
			RegeldienstConfDB regeldienstConfDB=new RegeldienstConfDB();
			Vector<RegeldienstConf> v = regeldienstConfDB.read(new RegeldienstConf(), myDBHelper.getConnection());
			regeldienstConf = v.firstElement();
		} catch (Exception e) {
			Log.v(tag, ""+e);
		} 	
	}

}
