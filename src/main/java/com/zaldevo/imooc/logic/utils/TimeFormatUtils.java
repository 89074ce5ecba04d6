/*
 * Converts durations between milliseconds, whole-second strings and "HH:MM:SS" text through
 * standalone static methods.
 */
package com.zaldevo.imooc.logic.utils;

import java.util.Formatter;

public class TimeFormatUtils {

	private static StringBuilder mFormatBuilder;
	private static Formatter mFormatter;
	
	public static String formatTime(long mss) { 
		// Hours are taken modulo one day, so 90,061,000 ms (1 day 1 h 1 min 1 s) formats as
		// "01:01:01"; the day is dropped.
		long hours = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60); 
		long minutes = mss % (1000 * 60 * 60) / (1000 * 60); 
		long seconds = mss % (1000 * 60) / 1000; 
		String h = hours >= 10 ? ""+hours : "0"+hours;
		String m = minutes >= 10 ? ""+minutes : "0"+minutes;
		String s = seconds >= 10 ? ""+seconds : "0"+seconds;
		return h+":"+m+":"+s;
		} 
	/**
       * 
        * @param startTime
        *            开始时间
        * @param stopTime
        *            结束时间
        * @return 差值time（单位s）
        */
     public static String longToStringTime(long startTime, long stopTime) {
      long time = stopTime - startTime;
       // Integer division truncates: a 2,500 ms gap returns "2".
       return time / 1000 +"";
   }
     
     /** 
      * 时分秒时间字符串转化为s 
      * @param HHMMSS 时间字符串00:00:00 
      * @return 时间（秒） 
      */ 
     public static long timeToSec(String HHMMSS){ 
          long ret=0; 
          // Up to three fields are read with Integer.parseInt, which throws NumberFormatException
          // on non-digits: "01:02:03" gives 3723, "02:03" is read as minutes and seconds giving
          // 123, and "45" gives 45.
          String[] parts=HHMMSS.split(":"); 
          //时 
       if(parts.length>2){ 
          ret=Integer.parseInt(parts[0])*3600+Integer.parseInt(parts[1])*60+Integer.parseInt(parts[2]); 
       } 
       //时分 
       else if(parts.length>1){ 
         ret=Integer.parseInt(parts[0])*60+Integer.parseInt(parts[1]);
      } 
      //秒   
      else{ 
         ret=Integer.parseInt(parts[0]); 
      } 

      return ret; 
     } 
}
