/*
 * Static helpers that convert between Date, Calendar and text in German day-first formats, the SQL
 * timestamp form and time-only values pinned to a fixed day. Every formatter is a shared static
 * instance, and the Calendar-based methods use the device's default zone. Many parsers and
 * formatters treat null, empty or unparseable input as the current moment. toGermanEmptyDate and
 * toGermanShortDate return an empty string for null, and the toSqlDate overloads return
 * DEFAULT_DATE_TIME.
 */
package de.rentalio.hrjob;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Returned by both toSqlDate overloads for null or empty input in place of a timestamp.
     */
    public static String DEFAULT_DATE_TIME = "0000-00-00 00:00:00";

    /**
     * Unlike the others, this one uses the device's default locale.
     */
    public static SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat hourFormatter = new SimpleDateFormat("HH", Locale.GERMANY);
    public static SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM", Locale.GERMANY);
    public static SimpleDateFormat dayFormatter = new SimpleDateFormat("dd", Locale.GERMANY);
    public static SimpleDateFormat yearFormatter = new SimpleDateFormat("yy", Locale.GERMANY);
    public static SimpleDateFormat minuteFormatter = new SimpleDateFormat("mm", Locale.GERMANY);
    public static SimpleDateFormat germanDateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
    public static SimpleDateFormat germanTimeFormatter = new SimpleDateFormat("HH:mm", Locale.GERMANY);
    public static SimpleDateFormat germanDateTimeFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
    public static SimpleDateFormat germanDateTimeFormatterShort = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.GERMANY);
    public static SimpleDateFormat germanDateFormatterShort = new SimpleDateFormat("dd.MM.yy", Locale.GERMANY);


    /**
     * Counts calendar days between the two dates, ignoring time of day. The result is non-negative
     * whatever the argument order.
     */
    public static int daysBetween(Date d1, Date d2) {
        Calendar c1 = toCalendar(d1);
        Calendar c2 = toCalendar(d2);
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
            return Math.abs(c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR));
        // The later year goes into c1, so the loop below walks it back to c2's year.
        if (c2.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
            Calendar temp = c1;
            c1 = c2;
            c2 = temp;
        }
        int days = 0;
        int startDay = c1.get(Calendar.DAY_OF_YEAR);
        // Each step back adds the length of the year just reached. For 2 Jan 2021 and 30 Dec 2020,
        // one step adds 366 for 2020, and the result is 366 - 365 + 2 = 3.
        while (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
            c1.add(Calendar.YEAR, -1);
            days += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return days - c2.get(Calendar.DAY_OF_YEAR) + startDay;
    }

    /**
     * Uses the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Date addDays(Date date, int add) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.DATE, add);
        return cal.getTime();
    }

    public static Date minusDays(Date date, int minus) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.DATE, -1 * minus);
        return cal.getTime();
    }

    /**
     * Null, empty or unparseable text gives the current moment, time included, rather than an
     * error.
     */
    public static Date germanStringToDate(String dateInString) {
        Date date;
        try {
            if (dateInString != null && !dateInString.equals("")) {
                date = germanDateFormatter.parse(dateInString);
            } else {
                date = new Date();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }

    public static Date germanDateTimeShortStringToDate(String dateInString) {
        Date date;
        try {
            if (dateInString != null && !dateInString.equals("")) {
                date = germanDateTimeFormatterShort.parse(dateInString);
            } else {
                date = new Date();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }

    public static Date germanDateTimeStringToDate(String dateInString) {
        Date date;
        try {
            if (dateInString != null && !dateInString.equals("")) {
                date = germanDateTimeFormatter.parse(dateInString);
            } else {
                date = new Date();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }

    public static Date toDate(long dateLong) {
        return new Date(dateLong * 1000L); // *1000 is to convert seconds to milliseconds
    }

    public static String toGermanDate(Date date) {
        if (date == null) {
            date = new Date();
        }
        return germanDateFormatter.format(date);
    }

    /**
     * Formatting to dd.MM.yyyy and parsing back drops the time of day, which gives midnight of the
     * same day in the default zone. Null gives midnight today.
     */
    public static Date castTimeToGermanDate(Date date) {

        if (date == null) {
            date = new Date();
        }
        String germanDate = germanDateFormatter.format(date);

        try {
            return germanDateFormatter.parse(germanDate);
        } catch (ParseException e) {
            e.printStackTrace();

            // nichts machen, das alte Date zurückgeben
            return date;
        }
    }

    /**
     * Unlike toGermanDate, null gives an empty string instead of today.
     */
    public static String toGermanEmptyDate(Date date) {
        if (date == null) {
            return "";
        }
        return germanDateFormatter.format(date);
    }

    public static String toGermanTime(Date date) {
        if (date == null) {
            date = new Date();
        }
        return germanTimeFormatter.format(date);
    }

    public static String toGermanDateTime(Date date) {
        if (date == null) {
            date = new Date();
        }
        return germanDateTimeFormatter.format(date);
    }

    public static String toGermanShortDate(Date date) {
        if (date == null) {
            return "";
        }
        return germanDateFormatterShort.format(date);
    }

    /**
     * Starts from now, so null, empty or unparseable text returns the current moment.
     */
    public static Date fromGermanShortDate(String text) {
        Date birthday = new Date();

        try {
            if (text != null && !text.equals("")) {
                birthday = germanDateFormatterShort.parse(text);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthday;
    }

    public static String toGermanShortDateTime(Date date) {
        if (date == null) {
            date = new Date();
        }
        return germanDateTimeFormatterShort.format(date);
    }

    public static String toSqlDate(String date) {
        if (date == null || date.equals("")) {
            return DEFAULT_DATE_TIME;
        }
        return date;
    }

    /**
     * Null gives DEFAULT_DATE_TIME. Otherwise the date is formatted like 2021-03-15 09:05:00.
     */
    public static String toSqlDate(Date date) {
        if (date == null || date.equals("")) {
            return DateUtil.DEFAULT_DATE_TIME;
        }
        return sqlDateFormatter.format(date);
    }

    public static int toHour(Date date) {
        if (date != null) {
            return Integer.valueOf(hourFormatter.format(date));
        }
        return 0;
    }

    public static int toMinute(Date date) {
        if (date != null) {
            return Integer.valueOf(minuteFormatter.format(date));
        }
        return 0;
    }

    /**
     * Returns the month as abbreviated German text, not a number; null gives an empty string.
     */
    public static String toMonth(Date date) {

        if (date != null) {
            return monthFormatter.format(date);
        }
        return "";
    }

    public static int toDay(Date date) {
        if (date != null) {
            return Integer.valueOf(dayFormatter.format(date));
        }
        return 0;
    }

    /**
     * The yy pattern yields only the last two digits, so 2021 gives 21.
     */
    public static int toYear(Date date) {
        if (date != null) {
            return Integer.valueOf(yearFormatter.format(date));
        }
        return 0;
    }

    /**
     * Pins the time to 1 Jan 2016; for example, 9 and 5 are padded to "01.01.2016 09:05". The yy
     * pattern reads the four-digit year literally on parsing.
     */
    public static Date timeToDate(int hours, int minutes) {
        Date date;
        String dateInString = "01.01.2016 " + String.format("%02d", hours) + ":" + String.format("%02d", minutes);
        Log.i("dateInString", dateInString);
        try {
            date = germanDateTimeFormatterShort.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * time must be HH:mm text such as "14:30". Anything else gives the current moment.
     */
    public static Date timeStringToDate(String time) {
        Date date;
        String dateInString = "01.01.2016 " + time;
        try {
            date = DateUtil.germanDateTimeFormatterShort.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Puts the hour and minute of time onto the day of date and drops the seconds. The parts are
     * not padded: 15.03.2021 and 09:05 give "15.03.2021 9:5", which the parser still reads as
     * 09:05. A null time gives midnight, and a null date gives today.
     */
    public static Date mergeDateTime(Date date, Date time) {
        int minutes = toMinute(time);
        int hours = toHour(time);


        return germanDateTimeShortStringToDate(DateUtil.toGermanDate(date) + " " + hours + ":" + minutes);
    }





}
