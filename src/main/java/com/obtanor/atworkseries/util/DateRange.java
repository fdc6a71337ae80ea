/*
 * Turns a short filter key such as "wtd", "d-7" or "custom_<from>_<to>" into a two-element Date
 * array of start and end, or into null for "all". resolveRange matches the key against the static
 * keys and prefixes in a fixed order, parses any numeric suffix, and hands the number to one of
 * the static range builders. Each builder takes a fresh Calendar, snaps it with setStartOfDay or
 * setEndOfDay and shifts it with Calendar.add; some begin from thisWeek, thisMonth, thisQuarter or
 * thisYear. A null filter or a key that matches nothing falls back to today, and toString and
 * equals both work from the filter string.
 */
package com.obtanor.atworkseries.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DateRange 
{
	/**
	 * The key that resolveRange interprets; equals compares only this field.
	 */
	public String filter;
	public Calendar calendar;

	//special values
	public static String customKey = "custom";
	public static String allKey = "all";

	//day base filter
	public static String weekToDateKey = "wtd";
	public static String monthToDateKey = "mtd";
	public static String quarterToDateKey = "qtd";
	public static String yearToDateKey = "ytd";


	public static String yesterdayKey = "yesterday";
	public static String tomorrowKey = "tomorrow";

	// +/- days
	public static String dayMinusPrefix = "d-";
	public static String dayPlusPrefix = "d+";

	// +/- weeks
	public static String weekMinusPrefix = "w-";
	public static String weekPlusPrefix = "w+";

	// +/- months
	public static String monthMinusPrefix = "m-";
	public static String monthPlusPrefix = "m+";

	// +/- quarters
	public static String quarterMinusPrefix = "q-";
	public static String quarterPlusPrefix = "q+";

	// +/- years
	public static String yearMinusPrefix = "y-";
	public static String yearPlusPrefix = "y+";

	// last week etc
	public static String lastMonthKey = "lm";
	public static String lastWeekKey = "lw";
	public static String nextWeekKey = "nw";
	public static String nextMonthKey = "nm";


	public DateRange(String filter) 
	{
		this.filter = filter;
		calendar = Calendar.getInstance();
	}

	/**
	 * Produces "custom_<from>_<to>" from epoch milliseconds, the form parseCustomRange splits back
	 * apart; for example 1000 and 2000 give "custom_1000_2000".
	 */
	public static String buildKey(long from, long to){
		String key = customKey + "_" + from + "_" + to;

		return key;
	}

	/**
	 * Moves the time to 23:59:59.999 of the calendar's current day and leaves the date fields
	 * alone; a null calendar is returned unchanged.
	 */
	public static Calendar setEndOfDay(Calendar cal){
		if (cal != null){
			cal.set(Calendar.HOUR, 23);
			// HOUR_OF_DAY is set after HOUR, so it is the field the calendar uses to decide the
			// hour.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
		}
		return cal;
	}

	/**
	 * Start is midnight weeksBack weeks before today and end is the current instant; with
	 * weeksBack 2 on a Thursday the range runs from the Thursday two weeks ago at 00:00 until now.
	 */
	public static Date[] lastWeeksRange(int weeksBack){
		Calendar lastWeek = Calendar.getInstance();
		setStartOfDay(lastWeek);
		lastWeek.add(Calendar.WEEK_OF_MONTH, -1 * weeksBack);
		Date weekStart = lastWeek.getTime();
		lastWeek.add(Calendar.DAY_OF_MONTH, 6);
		Date weekFwd = new Date();

		return new Date[] {weekStart, weekFwd };
	}

	/**
	 * Covers one whole day that lies days away from today; the end is read first, then the same
	 * calendar is snapped back to midnight for the start, so yesterday gives 00:00 to 23:59:59.999
	 * of that day.
	 */
	public static Date[] relativeDayRange(int days, boolean backwards){
		Calendar fwd = Calendar.getInstance();
		setStartOfDay(fwd);
		fwd.add(Calendar.DAY_OF_MONTH, backwards ? (-1 * days) : days);
		setEndOfDay(fwd);
		Date secondDay = fwd.getTime();
		setStartOfDay(fwd);
		Date firstDay = fwd.getTime();
		return new Date[] { firstDay, secondDay };
	}

	/**
	 * Splits on underscores and reads parts 1 and 2 as epoch milliseconds; a missing part leaves
	 * the current instant in its slot, and a non-numeric part throws NumberFormatException.
	 */
	private Date[] parseCustomRange(String customRange){
		Date[] dates = { new Date(), new Date()};

		if (AppUtils.isNotBlank(customRange)){
			String[] parts = customRange.split("_");
			if (parts.length > 1){
				dates[0] = new Date(Long.valueOf(parts[1]));
			}

			if (parts.length > 2){
				dates[1] = new Date(Long.valueOf(parts[2]));
			}
		}

		return dates;
	}

	/**
	 * Zeroes the time of day and keeps the date; null passes through.
	 */
	public static Calendar setStartOfDay(Calendar cal){
		if (cal != null){
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		return cal;
	}

	/**
	 * Runs from Monday 00:00 of the current week to the end of today; the end is captured before
	 * the calendar is reset to midnight.
	 */
	public static Date[] thisWeek(){
		Calendar cal = Calendar.getInstance();
		setEndOfDay(cal);
		Date fwd = cal.getTime();
		setStartOfDay(cal);

		int dow = cal.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so this counts days since Monday:
		// Wednesday (4) gives 9 % 7 = 2, Monday gives 0 and Sunday (1) gives 6.
		int daysBack = ((dow + 7) - 2) % 7;

		cal.add(Calendar.DAY_OF_MONTH, daysBack * -1);

		return new Date[] { cal.getTime(), fwd };
	}

	/**
	 * Returns the current instant as start and, as end, 23:59:59.999 of the day weeksFwd weeks
	 * from today.
	 */
	public static Date[] weekOffsetRange(int weeksFwd){
		Calendar cal = Calendar.getInstance();
		setStartOfDay(cal);
		cal.add(Calendar.WEEK_OF_YEAR, weeksFwd);
		setEndOfDay(cal);

		Date fwd = cal.getTime();
		setStartOfDay(cal);

		cal.add(Calendar.DAY_OF_YEAR, 6);
		return new Date[] { new Date(), fwd };
	}

	/**
	 * Pairs the current instant with midnight of the day that lies days away and puts the earlier
	 * one first: d-3 gives [three days ago 00:00, now] and d+3 gives [now, three days ahead
	 * 00:00].
	 */
	public static Date[] dayRangeOrdered(int days, boolean minus){
		Calendar cal = Calendar.getInstance();		
		// Captured before setStartOfDay, so this end of the pair keeps the present time of day.
		Date today = cal.getTime();
		setStartOfDay(cal);

		cal.add(Calendar.DAY_OF_MONTH, (minus ? (-1 * days) : days));
		Date old = cal.getTime();
		Date[] dates = minus ? new Date[] { old, today } : new Date[] { today, old };
		return dates;
	}

	/**
	 * From the first of the current month at 00:00 to the end of today.
	 */
	public static Date[] thisMonth(){
		Calendar cal = Calendar.getInstance();
		setEndOfDay(cal);
		Date fwd = cal.getTime();
		setStartOfDay(cal);

		int dom = cal.get(Calendar.DAY_OF_MONTH);

		// For a day of month from 1 to the month's length this reduces to dom - 1; on the 15th of
		// a 30-day month, (15 + 30 - 1) % 30 = 14, which lands on the 1st.
		int daysBack = ((dom + cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1) % cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		cal.add(Calendar.DAY_OF_MONTH, daysBack * -1);

		Date start = cal.getTime();
		return new Date[] { start, fwd };
	}

	/**
	 * Uses the same first-of-month start as thisMonth, moved back monthsBack months, with the end
	 * left at the end of today; lm1 in mid-May runs from 1 April to today.
	 */
	public static Date[] monthRangeBack(int monthsBack){
		Calendar cal = Calendar.getInstance();
		setEndOfDay(cal);
		Date fwd = cal.getTime();
		setStartOfDay(cal);

		int dom = cal.get(Calendar.DAY_OF_MONTH);

		int daysBack = ((dom + cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1) % cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		cal.add(Calendar.DAY_OF_MONTH, daysBack * -1);
		cal.add(Calendar.MONTH, monthsBack * -1);

		Date start = cal.getTime();
		return new Date[] { start, fwd };
	}

	/**
	 * Moves this week's Monday by weeks and spans seven days to Sunday 23:59:59.999; w-1 gives
	 * last Monday to Sunday.
	 */
	public static Date[] weekStartRange(int weeks, boolean back){

		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		calendar.setTime(DateRange.thisWeek()[0]);

		calendar.add(Calendar.WEEK_OF_MONTH, (back ? (weeks * -1) : weeks));
		Date start = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		setEndOfDay(calendar);

		return new Date[] { start, calendar.getTime() };
	}

	/**
	 * From 1 January 00:00 of the current year to the end of today.
	 */
	public static Date[] thisYear(){

		Calendar calendar = Calendar.getInstance();
		setEndOfDay(calendar);
		Date end = calendar.getTime();
		setStartOfDay(calendar);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		Date start = calendar.getTime();

		return new Date[] {start, end };
	}

	/**
	 * Start is today at 00:00; the first add jumps to the last day of this month, for example from
	 * the 10th of a 30-day month forward 20 days to the 30th, and then the month shift and
	 * setEndOfDay set the end.
	 */
	public static Date[] monthEndRange(int months){
		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		Date start = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH));
		calendar.add(Calendar.MONTH, months);
		setEndOfDay(calendar);
		Date end = calendar.getTime();


		return new Date[] { start, end };
	}

	/**
	 * Seven days beginning at midnight today shifted by weeks and ending at 23:59:59.999 six days
	 * later; dtw2 starts two weeks before today.
	 */
	public static Date[] weeksRange(int weeks, boolean back){
		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		calendar.add(Calendar.WEEK_OF_MONTH, (back ? (weeks * -1) : weeks));
		Date start = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		setEndOfDay(calendar);

		return new Date[] { start, calendar.getTime() };
	}

	/**
	 * Maps the current month to the first month of its calendar quarter and builds a second
	 * calendar at day 1 of that month for the start; the end is the end of today.
	 */
	public static Date[] thisQuarter(){

		Calendar calendar = Calendar.getInstance();
		setEndOfDay(calendar);
		Date end = calendar.getTime();
		setStartOfDay(calendar);
		int month = calendar.get(Calendar.MONTH);
		int startQtrMonth = 0;
		switch(month){
		case Calendar.JANUARY:
		case Calendar.FEBRUARY:
		case Calendar.MARCH:
			startQtrMonth = Calendar.JANUARY;
			break;
		case Calendar.APRIL:
		case Calendar.MAY:
		case Calendar.JUNE:
			startQtrMonth = Calendar.APRIL;
			break;
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.SEPTEMBER:
			startQtrMonth = Calendar.JULY;
			break;
		case Calendar.OCTOBER:
		case Calendar.NOVEMBER:
		case Calendar.DECEMBER:
			startQtrMonth = Calendar.OCTOBER;
			break;            	
		}

		Calendar s = Calendar.getInstance();
		setStartOfDay(s);
		s.set(Calendar.MONTH, startQtrMonth);
		s.set(Calendar.DAY_OF_MONTH, 1);

		Date start = s.getTime();

		return new Date[] {start, end };
	}

	/**
	 * A full calendar month: the first of the current month shifted by months, ending one month
	 * later minus one day at 23:59:59.999; m-1 in May gives 1 to 30 April.
	 */
	public static Date[] monthsInQuarterRange(int months, boolean back){
		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		calendar.setTime(DateRange.thisMonth()[0]);  // start of range
		calendar.add(Calendar.MONTH, (back ? (months * -1) : months));
		Date mo = calendar.getTime();
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		setEndOfDay(calendar);

		return new Date[] { mo, calendar.getTime() };
	}

	/**
	 * A month-long window from midnight today shifted by months up to the day before the same date
	 * a month later; on 10 March, dtm1 gives 10 February to 9 March.
	 */
	public static Date[] monthRange(int months, boolean back){
		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		calendar.add(Calendar.MONTH, (back ? (months * -1) : months));
		Date mo = calendar.getTime();
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		setEndOfDay(calendar);

		return new Date[] { mo, calendar.getTime() };
	}

	/**
	 * A whole calendar year from 1 January shifted by years through 31 December; y-1 gives the
	 * previous year.
	 */
	public static Date[] yearRangeFromYtd(int years, boolean back){
		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		calendar.setTime(DateRange.thisYear()[0]);
		calendar.add(Calendar.YEAR, (back ? (years * -1) : years));
		Date yr = calendar.getTime();
		calendar.add(Calendar.YEAR, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		setEndOfDay(calendar);

		return new Date[] { yr, calendar.getTime() };
	}

	/**
	 * A year-long window from midnight today shifted by years up to the day before the same date a
	 * year later.
	 */
	public static Date[] yearRange(int years, boolean back){
		Calendar calendar = Calendar.getInstance();
		setStartOfDay(calendar);
		calendar.add(Calendar.YEAR, (back ? (years * -1) : years));
		Date yr = calendar.getTime();
		calendar.add(Calendar.YEAR, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		setEndOfDay(calendar);

		return new Date[] { yr, calendar.getTime() };
	}

	/**
	 * Checks run in order: "all" returns null, anything starting with "custom" is parsed as a
	 * custom range, then exact keys, then prefixes. Each numeric suffix goes through new Integer,
	 * so a bare prefix such as "lw" or a non-number throws NumberFormatException; replace removes
	 * every copy of the prefix, not just the leading one.
	 */
	public Date[] resolveRange(){

		if (filter != null){

			if (filter.equals(DateRange.allKey)){
				return null;
			}

			if (filter.startsWith(DateRange.customKey)){
				return parseCustomRange(filter);
			}

			if (DateRange.weekToDateKey.equals(filter)){
				return DateRange.thisWeek();
			}else if (DateRange.monthToDateKey.equals(filter)){
				return DateRange.thisMonth();
			}else if (DateRange.quarterToDateKey.equals(filter)){
				return DateRange.thisQuarter();
			}else if (DateRange.yearToDateKey.equals(filter)){
				return DateRange.thisYear();
			}
			// +/-
			else if (filter.equals(DateRange.yesterdayKey)){
				return DateRange.relativeDayRange(1, true);
			}else if (filter.equals(DateRange.tomorrowKey)){
				return DateRange.relativeDayRange(1, false);
			}
			else if (filter.startsWith(DateRange.dayMinusPrefix)){
				int days = new Integer(filter.replace(DateRange.dayMinusPrefix, ""));
				return DateRange.dayRangeOrdered(days, true);
			}else if (filter.startsWith(DateRange.dayPlusPrefix)){
				int days = new Integer(filter.replace(DateRange.dayPlusPrefix, ""));
				return DateRange.dayRangeOrdered(days, false);
			}

			else if (filter.startsWith("dtw")){
				int weeks = new Integer(filter.replace("dtw", ""));
				return DateRange.weeksRange(weeks, true);
			}else if (filter.startsWith("dtm")){
				int months = new Integer(filter.replace("dtm", ""));
				return DateRange.monthRange(months, true);
			}else if (filter.startsWith("dty")){
				int years = new Integer(filter.replace("dty", ""));
				return DateRange.yearRange(years, true);
			}


			else if (filter.startsWith(DateRange.weekMinusPrefix)){
				int weeks = new Integer(filter.replace(DateRange.weekMinusPrefix, ""));
				return DateRange.weekStartRange(weeks, true);
			}else if (filter.startsWith(DateRange.weekPlusPrefix)){
				int weeks = new Integer(filter.replace(DateRange.weekPlusPrefix, ""));
				return DateRange.weekStartRange(weeks, false);
			}

			else if (filter.startsWith(DateRange.monthMinusPrefix)){
				int months = new Integer(filter.replace(DateRange.monthMinusPrefix, ""));
				return DateRange.monthsInQuarterRange(months, true);
			}else if (filter.startsWith(DateRange.monthPlusPrefix)){
				int months = new Integer(filter.replace(DateRange.monthPlusPrefix, ""));
				return DateRange.monthsInQuarterRange(months, false);
			}

			else if (filter.startsWith(DateRange.quarterMinusPrefix)){
				// The quarter branches shift this quarter's first day by whole quarters and end
				// one day before the next quarter begins, at 00:00 of that day; q-1 in May gives 1
				// January to 31 March 00:00.
				int quarters = new Integer(filter.replace(DateRange.quarterMinusPrefix, ""));

				Date[] range = DateRange.thisQuarter();

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(range[0]);
				cal1.add(Calendar.MONTH, -3 * quarters);

				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(cal1.getTime());
				cal2.add(Calendar.MONTH, 3);
				cal2.add(Calendar.DAY_OF_MONTH, -1);
				return new Date[] { cal1.getTime(), cal2.getTime() };
			}
			else if (filter.startsWith(DateRange.quarterPlusPrefix)){
				int quarters = new Integer(filter.replace(DateRange.quarterPlusPrefix, ""));

				Date[] range = DateRange.thisQuarter();

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(range[0]);
				cal1.add(Calendar.MONTH, 3 * quarters);

				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(cal1.getTime());
				cal2.add(Calendar.MONTH, 3);
				cal2.add(Calendar.DAY_OF_MONTH, -1);
				return new Date[] { cal1.getTime(), cal2.getTime() };
			}

			else if (filter.startsWith(DateRange.yearMinusPrefix)){
				int years = new Integer(filter.replace(DateRange.yearMinusPrefix, ""));
				return DateRange.yearRangeFromYtd(years, true);
			}else if (filter.startsWith(DateRange.yearPlusPrefix)){
				int years = new Integer(filter.replace(DateRange.yearPlusPrefix, ""));
				return DateRange.yearRangeFromYtd(years, false);
			}

			// next / last - starts a count either back or forward

			else if (filter.startsWith(DateRange.lastMonthKey)){
				// The lm, nm, lw and nw keys take a count right after the two letters, as in
				// "lw2".
				int monthsBack = new Integer(filter.replace(DateRange.lastMonthKey, ""));

				return DateRange.monthRangeBack(monthsBack);
			}else if (filter.startsWith(DateRange.nextMonthKey)){
				int monthsFwd = new Integer(filter.replace(DateRange.nextMonthKey, ""));

				return DateRange.monthEndRange(monthsFwd);
			}

			else if (filter.startsWith(DateRange.lastWeekKey)){
				int weeksBack = new Integer(filter.replace(DateRange.lastWeekKey, ""));

				return DateRange.lastWeeksRange(weeksBack);
			}else if (filter.startsWith(DateRange.nextWeekKey)){
				int weeksFwd = new Integer(filter.replace(DateRange.nextWeekKey, ""));

				return DateRange.weekOffsetRange(weeksFwd);
			}
		}

		// default to today
		Date start = new DateTime().withTime(0, 0, 0, 0).toDate();
		// A null filter or a key that matches no branch gets today from midnight to 23:59:59.999,
		// built with Joda-Time in the default zone.
		Date end = new DateTime().withTime(23, 59, 59, 999).toDate();
		Date[] range = new Date[] {start, end };
		return range;
	}

	@Override
	public boolean equals(Object o) 
	{
		// Two ranges are equal when their filter strings match; a null filter never compares
		// equal, even to itself.
		DateRange other = (DateRange)o;
		if (filter != null){
			return filter.equals(other.filter);
		}else{
			return false;
		}
	}

	@Override
	public String toString() 
	{
		// Formats the resolved range as From(MMM-dd-yyyy) To(...); for "all", which resolves to
		// null, the raw filter is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy");
		Date [] sp = resolveRange();
		if (sp == null){
			return filter;
		}
		return "From(" + sdf.format(sp[0]) + ")  To(" + sdf.format(sp[1]) +")";
	}
}
