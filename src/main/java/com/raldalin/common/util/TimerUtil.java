package com.raldalin.common.util;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer 工具类
 */
public final class TimerUtil
{
	private TimerUtil()
	{}

   /**
    * 调度一个task,每天_sTime(HH:mm)时执行该task,当该调度的时间
    * 早于当前时间时，调度将从明天_sTime时开始
    * @param _sTime HH:mm
    * @param _task TimerTask
    * @return Timer
    */
	public static Timer scheduleEverydayAt (String _sTime, TimerTask _task)
	{
		// 86,400,000 ms, which still fits in int arithmetic.
		final long lMillSecPerDay = 1000 * 60 * 60 * 24;
		
		return scheduleFrom (_sTime, lMillSecPerDay, _task);
	}
	
   /**
    * 调度一TimerTask
    * 最近来执行该task的时间为今天的_sTime,当该调度的时间早于当前时间时，下次执行
    * 时间为_sTime + _lPeriod,然后是_sTime + 2 * _lPeriod ...
    * @param _sTime 开始的时间HH:mm
    * @param _lPeriod 时间的间隔
    * @param _task TimerTask
    * @return 已经调该task的Timer
    */
	public static Timer scheduleFrom (String _sTime, long _lPeriod, TimerTask _task)
	{
	   Calendar nowTime = new GregorianCalendar ();
	   
	   Calendar firstTime = getTimeToday (nowTime, _sTime);
	   // The first run is today at _sTime, or, if that has passed, the next slot after now: 08:00,
	   // now 09:30, period 1h gives 10:00.
	   firstTime.setTimeInMillis (getNext (firstTime.getTimeInMillis(), nowTime.getTimeInMillis(), _lPeriod));
	   
	   Timer timer = new Timer();
	   
	   timer.scheduleAtFixedRate (_task, firstTime.getTime(), _lPeriod);
	   
	   return timer;
	}
	
   //>>-----------------------------------------------steps for schedule -------------------------------//

	//>> use this format as standard
	private static DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
   
	/**
	 * set the day will be schedule from the source date.
	 * @param _today the date whose year, month and day are used
	 * @param _sTime HH:mm
	 * @return the time _sTime on the day of _today
	 */
	private static Calendar getTimeToday (Calendar _today, String _sTime)
	{
	   Calendar todayTime = new GregorianCalendar ();
	   
	   try
	   {
	      // Parsing HH:mm yields that time on the epoch day with seconds and millis zero; year,
	      // month and date are then copied from _today.
	      // the shared format is not thread-safe
	      synchronized (TIME_FORMAT)
	      {
	         todayTime.setTime (TIME_FORMAT.parse(_sTime));
	      }
	   }
	   catch (ParseException ex)
	   {
	      // Input that does not parse as HH:mm fails with code 200.
	      throw new PureRuntimeException (PureException.INVALID_REQUEST, "time must be HH:mm TIME_FORMAT", ex);
	   }
	   
	   //>>set from now
	   todayTime.set (Calendar.YEAR   , _today.get (Calendar.YEAR));
	   todayTime.set (Calendar.MONTH  , _today.get (Calendar.MONTH));
	   todayTime.set (Calendar.DATE   , _today.get (Calendar.DATE));
	   
	   return todayTime;
	}
	
	/**
	 * 
	 * (_lNow - _lStart) % _lPeriod == 0 => return _lNow + _lPeriod
	 * @param _lStart
	 * @param _lNow
	 * @param _lPeriod
	 * @return long
	 */
	static long getNext (long _lStart, long _lNow, long _lPeriod)
	{
	   if (_lStart <= _lNow)
	   {
	      // If now falls exactly on a slot, the next slot is used, never now: start 08:00, now
	      // 10:00, period 1h gives 11:00.
	      if ((_lNow - _lStart) % _lPeriod == 0)
	         return _lNow + _lPeriod;

	      return _lStart + _lPeriod * ((_lNow - _lStart) / _lPeriod + 1);
	   }
	   
	   // A start still in the future is kept as it is.
	   return _lStart;
	}
}
