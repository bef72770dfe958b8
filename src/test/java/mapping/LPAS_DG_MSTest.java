/*
 * Tests where LPAS_DG_MS queues jobs. A server is chosen by the least queued-plus-active count
 * plus one, divided by the server's share of the job's class. Without such a share, the least
 * loaded up server is chosen. A job mapped while every server is down waits until serverIsUp is
 * called.
 */
package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import mapping.data.Job;

public class LPAS_DG_MSTest {

	private static long take(LPAS_DG_MS scheme, int serverID) {
		// Gives -1 when the server has no job, so an empty queue fails the equality checks.
		Job job = scheme.takeNextJob(serverID);
		return job == null ? -1 : job.getExecutionTime();
	}

	@Test
	public void aJobGoesWhereQueuedAndActivePlusOneOverDeltaMuIsLeast() {
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(1, 1000);
		mapper.getServer(1).addProcessingRate(2, 2, 1);
		mapper.getServer(2).addProcessingRate(1, 1, 1);
		mapper.getServer(2).setAvailabilty(0.5);
		LPAS_DG_MS scheme = new LPAS_DG_MS(mapper);
		// delta* = 1 and 0.5: costs (n1 + 1) / 2 and (n2 + 1) / 0.5
		mapper.getServer(1).setActiveJobsNumber(1);
		for (long i = 1; i <= 4; i++)
			scheme.mapJob(new Job(1, i));
		// costs 1 | 2, 1.5 | 2, 2 | 2 (ties to the first), 2.5 | 2
		assertEquals(1, take(scheme, 1));
		assertEquals(2, take(scheme, 1));
		assertEquals(3, take(scheme, 1));
		assertEquals(4, take(scheme, 2));
	}

	@Test
	public void withoutDeltaTheLeastLoadedUpServerTakesTheJob() {
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(1, 1000);
		mapper.getServer(1).addProcessingRate(1, 1, 1);
		LPAS_DG_MS scheme = new LPAS_DG_MS(mapper);
		// Class 2 was never added, so neither server has a share for it: the first job goes to
		// server 1, and server 2, then less loaded, takes the second.
		scheme.mapJob(new Job(2, 5));
		scheme.mapJob(new Job(2, 6));
		assertEquals(5, take(scheme, 1));
		assertEquals(6, take(scheme, 2));
	}

	@Test
	public void withNoServerUpAJobWaitsTillOneComesUp() {
		Mapper mapper = new Mapper();
		mapper.getServersTable().setServerDown(1, true);
		mapper.getServersTable().setServerDown(2, true);
		LPAS_DG_MS scheme = new LPAS_DG_MS(mapper);
		scheme.mapJob(new Job(1, 7));
		// Server 1 is still down, so it gets nothing even though a job is queued.
		assertNull(scheme.takeNextJob(1));
		mapper.getServersTable().setServerDown(2, false);
		scheme.serverIsUp(2);
		assertEquals(7, take(scheme, 2));
	}
}
