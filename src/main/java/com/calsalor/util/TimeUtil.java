/*
 * Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" strings against the device clock to decide whether
 * a sale has opened or an end date has passed. It also builds countdown labels for sales not yet
 * open and reports the current weekday and hour. getOpenTime calls isOpenGrab first and builds
 * labels only when the start is still in the future.
 */
package com.calsalor.util;

import com.calsalor.main.serverUtil.ServerMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtil {
	/**
	 * Runs ServerMain.getTime on a new thread so the caller does not wait; any exception is only
	 * printed.
	 */
	void getTime(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerMain.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Get the preferential time of buying
	 * @param time Preferential time
	 * @return 
	 */
	public static Map getOpenTime(String time) {
		// isOpenGrab returns true for an empty, unparseable or past time, so the parse below only
		// runs on a string that has already parsed with the same pattern.
		if(isOpenGrab(time)){
			return null;
		}else{
			Map map=new HashMap<>();
			Date startDate = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				startDate = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long remaining=startDate.getTime()-System.currentTimeMillis();
			
			// Splits the remaining milliseconds into whole days plus the leftover hours, minutes
			// and seconds; e.g. 3,725,000 ms gives day 0, hour 1, minute 2, second 5.
			long day = remaining / 86400000L;
			long hour = remaining / 3600000L - day * 24;
			long minute = remaining / 60000L - day * 24 * 60 - hour * 60;
			long second = remaining / 1000L - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			// A start a day or more away shows its month and day plus the day count. Otherwise it
			// shows the start's hour:minute plus a countdown, as hours:minutes, or as
			// minutes:seconds under an hour, with parts below 10 zero-padded.
			if(day>0){
				map.put("openTime", (calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日开抢");
				map.put("ToOpen","距开抢"+day+"天");
			}else{
				
				map.put("openTime", calendar.get(Calendar.HOUR_OF_DAY)+":"+ (calendar.get(Calendar.MINUTE)>=10?calendar.get(Calendar.MINUTE):"0"+calendar.get(Calendar.MINUTE)) +"开抢");
				if(hour>0){
					map.put("ToOpen","距开抢"+(hour>=10?hour:"0"+hour)+":"+(minute>=10?minute:"0"+minute));
				}else{
					map.put("ToOpen","距开抢"+(minute>=10?minute:"0"+minute)+":"+(second>=10?second:"0"+second));
				}

			}
			return map;
		}
	}
	
	/**
	 * judge open grab or not
	 * @param openTime
	 * @return
	 */
	public static boolean isOpenGrab(String openTime){
		// Empty or unparseable times count as already open.
		if(openTime.equals("")){
			return true;
		}else{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			Date startDate = null;
			try {
				startDate = simpleDateFormat.parse(openTime);
			} catch (ParseException e) {
				e.printStackTrace();
				return true;
			}
			return startDate.getTime()-System.currentTimeMillis()<=0;
		}
	}

	/**
	 * judge time is expiration or not
	 *
	 * @param endTime
	 * @return
	 */
	public static String isExpirationTime(String endTime){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date endDate = null;
		try {
			endDate = simpleDateFormat.parse(endTime);
		} catch (ParseException e) {
			return "0";
		}
		// The date parses to local midnight at the start of that day, so this gives "1" only up to
		// that instant; after it, or on bad input, it gives "0".
		return System.currentTimeMillis() > endDate.getTime()?"0":"1";
	}


	public static Boolean isExpirationTimeBoolean(String endTime){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date endDate = null;
		try {
			endDate = simpleDateFormat.parse(endTime);
		} catch (ParseException e) {
			return false;
		}
		// Same rule as isExpirationTime, with true meaning not yet expired and false meaning
		// expired or unparseable.
		return System.currentTimeMillis() <= endDate.getTime();
	}
	/**
	 * @param time
	 * @return
	 */
	public static long getLongTime(String time){
		// Empty or unparseable text gives 0; otherwise the result is epoch milliseconds.
		if(time.equals("")){
			return 0;
		}else{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millis=0;
			try {
				millis=simpleDateFormat.parse(time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return millis;
		}
	}

	/**
	 * Get the current day of the week
	 * @return
	 */
	public static  String getWeekOfDate() {
		int wday=0;
		Date dt=new Date();
		String[] weekDays = {"7", "1", "2", "3", "4", "5", "6"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0 to 6; Sunday maps to
		// "7" and Monday to "1".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		wday=w;
		if (w < 0) {
			wday=0;
		}
		return weekDays[wday];
	}

	/**
	 * Get the current hour of the day
	 */
	public static String getHour(){
		Date date=new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Hour from 0 to 23 with no padding, e.g. "9".
		return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
	}

}
