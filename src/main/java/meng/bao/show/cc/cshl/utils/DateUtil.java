/*
 * Date helpers that format the current time or a given time with SimpleDateFormat in the default
 * time zone, and build timestamps in seconds.
 */
package meng.bao.show.cc.cshl.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import meng.bao.show.cc.cshl.utils.tools.LogFactory;

public class DateUtil {
	
	public static final String TAG = DateUtil.class.getSimpleName();
	
	/***
	 * 获取当前的日期
	 * */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData(){
		Date date=new Date();
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}
	
	/**
	 * 判断是否是同一天
	 * */
	@SuppressLint("SimpleDateFormat")
	public static boolean isSameDay(String date){
		// True only for an exact text match with today's yyyy-MM-dd. A different layout does not
		// match, and null throws.
		Date date1=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String ds1=sdf.format(date1);
		
		return date.equals(ds1);
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static String getDateAndTime(long time){
		SimpleDateFormat df=new SimpleDateFormat("MM-dd HH:mm");
		Date date=new Date(time);
		return df.format(date);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long getTimestamp(int y,int m,int d){
		// GregorianCalendar counts months from zero, so m=0 means January. The result is local
		// midnight in whole seconds.
		Date date=new GregorianCalendar(y,m,d).getTime();
		LogFactory.i(TAG, date.getTime() + "---" + date.toString());
		return date.getTime()/1000;
	}
}
