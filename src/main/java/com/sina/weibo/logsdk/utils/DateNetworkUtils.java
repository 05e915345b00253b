/*
 * Formats dates as timestamp strings with a formatter kept per thread, and reports whether the
 * device's active network is connected; the two parts share no state.
 */
package com.sina.weibo.logsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateNetworkUtils
{
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created on that
   * thread's first get().
   */
  private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal()
  {
    @Override
    protected Object initialValue()
    {
      return createDateFormat();
    }
    
    protected DateFormat createDateFormat()
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
      return format;
    }
  };
  
  public static String format(Date date)
  {
    // A null date formats the current time instead.
    if (date == null) {
      date = new Date();
    }
    return dateFormat.get().format(date);
  }
  
  public static boolean isNetworkConnected(Context context)
  {
    NetworkInfo info = getActiveNetworkInfo(context);
    return (info != null) && (info.isConnected());
  }
  
  private static NetworkInfo getActiveNetworkInfo(Context context)
  {
    NetworkInfo info = null;
    ConnectivityManager cmgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A NullPointerException or SecurityException leaves info null, which isNetworkConnected then
    // reports as not connected.
    try
    {
      info = cmgr.getActiveNetworkInfo();
    }
    catch (NullPointerException|SecurityException e)
    {
    }
    return info;
  }
}
