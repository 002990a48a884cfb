package com.garletra.limefull.VideoViewFolder.TelecastSwitch;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time of the EPG. Its times are epoch seconds shown on the Moscow clock (GMT+3); the device shows
 * them on its own clock.
 */
public class DateClass {
    private static final TimeZone MOSCOW = TimeZone.getTimeZone("GMT+3");

    /**
     * Now, as a calendar on the Moscow clock.
     */
    public static Calendar getMoscowTime() {
        Calendar moscowTime = Calendar.getInstance(MOSCOW);
        moscowTime.setTimeInMillis(System.currentTimeMillis() + getTimeDiffMskDev());
        return moscowTime;
    }

    /**
     * Milliseconds to add to the device's time to get the EPG's time. Both count epoch time, the
     * Moscow clock differs from the device's only in its zone, so nothing is added.
     */
    public static long getTimeDiffMskDev() {
        return 0L;
    }

    /**
     * Moves a calendar read on the Moscow clock by the difference between the device's zone and
     * its zone, so its fields show the device's wall-clock time. Returns the same calendar.
     */
    public static Calendar addHoursDifference(Calendar calendar) {
        long time = calendar.getTimeInMillis();
        int difference = TimeZone.getDefault().getOffset(time) - calendar.getTimeZone().getOffset(time);
        calendar.add(Calendar.MILLISECOND, difference);
        return calendar;
    }

    /**
     * "HH:mm - HH:mm" from the calendars' fields.
     */
    public static String getPeriodFormat(Calendar begin, Calendar end) {
        return String.format((Locale) null, "%02d:%02d - %02d:%02d",
                begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }
}
