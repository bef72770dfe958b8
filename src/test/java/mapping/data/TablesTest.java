/*
 * Checks the failure statistics that ServersTable keeps for its servers and Adjuster's test of
 * whether a moment falls inside one of a server's failure periods. Failure periods are added out
 * of time order, and the expected figures are worked out by hand from the minutes given.
 */
package mapping.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;

import adjusting.Adjuster;
import adjusting.availability_adjusting.FailurePeriod;

public class TablesTest {

	/**
	 * Builds a failure period on the same day and hour, running from minute from to minute to past
	 * ten o'clock.
	 */
	private static FailurePeriod minutes(int from, int to) {
		GregorianCalendar beginning = new GregorianCalendar(2026, 0, 1, 10, from);
		return new FailurePeriod(beginning, new GregorianCalendar(2026, 0, 1, 10, to));
	}

	@Test
	public void failureMeansAndWhetherATimeLiesInAFailure() {
		ServersTable servers = new ServersTable();
		servers.get(1).addFailurePeriod(minutes(20, 30));
		servers.get(1).addFailurePeriod(minutes(0, 4));
		servers.get(2).addFailurePeriod(minutes(10, 12));
		// Expected value is the mean over all three periods, 10, 4 and 2 minutes. It is not a mean
		// of per-server means, which would be (7 + 2) / 2 = 4.5.
		assertEquals((10 + 4 + 2) / 3.0, servers.getFailurePeriodsMeanOfAllServersInMinutes(), 1e-9);
		// Server 1 is up from minute 4 to minute 20, and that is the only gap between failures
		// here, so the expected mean is 16.
		assertEquals(16, servers.getUpTimeMeanOfAllServersInMinutes(), 1e-9);
		assertTrue(Adjuster.isServerSufferingFromAFailure(new GregorianCalendar(2026, 0, 1, 10, 25), servers.get(1)));
		// Minute 30 is the end of the 20 to 30 period and counts as outside it.
		assertFalse(Adjuster.isServerSufferingFromAFailure(new GregorianCalendar(2026, 0, 1, 10, 30), servers.get(1)));
		// Minute 11 lies in server 2's failure, so it must not count for server 1.
		assertFalse(Adjuster.isServerSufferingFromAFailure(new GregorianCalendar(2026, 0, 1, 10, 11), servers.get(1)));
	}
}
