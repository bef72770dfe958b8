package pulling.availability_predection;

import java.util.GregorianCalendar;

/**
 * The seven days of a week, in the order of GregorianCalendar.DAY_OF_WEEK.
 */
public enum WeekDay {
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

	public static WeekDay getWeekDay(GregorianCalendar cal) {
		return values()[cal.get(GregorianCalendar.DAY_OF_WEEK) - GregorianCalendar.SUNDAY];
	}
}
