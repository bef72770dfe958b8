/*
 * Holds an hour and minute, given directly or read from a calendar's 24-hour HOUR_OF_DAY and
 * MINUTE fields. It prints them zero-padded, so hour 9 and minute 5 give "09:05".
 */
package pulling.availability_predection;

import java.util.GregorianCalendar;

/**
 * A time of day, to the minute.
 */
public class TimeStamp {
	private int hour;
	private int minute;

	public TimeStamp(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public static TimeStamp getTimeStamp(GregorianCalendar cal) {
		return new TimeStamp(cal.get(GregorianCalendar.HOUR_OF_DAY), cal.get(GregorianCalendar.MINUTE));
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public String toString() {
		return String.format("%02d:%02d", hour, minute);
	}
}
