package adjusting;

import java.util.GregorianCalendar;

import adjusting.availability_adjusting.FailurePeriod;
import mapping.data.Server;

/**
 * Tells whether a server suffers from a failure at a given time.
 */
public class Adjuster {

	/**
	 * Whether time lies inside one of server's failure periods, both bounds left out as
	 * FailurePeriod leaves them.
	 */
	public static boolean isServerSufferingFromAFailure(GregorianCalendar time, Server server) {
		return getFailurePeriod(time, server) != null;
	}

	/** The failure period of server that time lies inside, null where there is none. */
	public static FailurePeriod getFailurePeriod(GregorianCalendar time, Server server) {
		for (FailurePeriod period : server.getFailurePeriods())
			if (time.after(period.getBeginningTime()) && time.before(period.getEndTime()))
				return period;
		return null;
	}
}
