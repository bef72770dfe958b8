/*
 * Runs a Mapper for real: jobs go to a Puller process and their completions come back. An
 * availability figure is sent over a socket, and a failure period makes a server go down and time
 * out its job, which then completes elsewhere. The statistics and Mue reports are then written. A
 * separate test checks that EndOfFailureAnnouncer keeps a server added while it is announcing
 * another.
 */
package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

import adjusting.availability_adjusting.FailurePeriod;
import logging.Reporter;
import mapping.data.Job;
import mapping.data.Server;
import support.PullerProcess;

public class MapperRunTest {

	private interface Condition {
		boolean holds();
	}

	/**
	 * Polls every 100 ms for up to seconds × 10 tries, then returns one last evaluation of the
	 * condition.
	 */
	private static boolean within(int seconds, Condition condition) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !condition.holds(); i++)
			Thread.sleep(100);
		return condition.holds();
	}

	@Test
	public void aServerAddedWhileAnotherIsDeclaredUpIsKeptAndDeclaredUpInItsTurn() throws Exception {
		Mapper mapper = new Mapper();
		EndOfFailureAnnouncer announcer = new EndOfFailureAnnouncer(mapper);
		List<Integer> declaredUp = Collections.synchronizedList(new ArrayList<Integer>());
		mapper.setMappingScheme(new LPAS_DG_MS(mapper) {
			private static final long serialVersionUID = 1L;

			public void serverIsUp(int serverID) {
				declaredUp.add(serverID);
				if (serverID == 1)
					announcer.add(-1, mapper.getServer(2));
			}
		});
		announcer.add(-0.5, mapper.getServer(1));
		announcer.startThread();
		try {
			assertTrue(within(5, () -> declaredUp.size() >= 2));
			assertEquals(Arrays.asList(1, 2), declaredUp.subList(0, 2));
		} finally {
			announcer.stopThread();
		}
	}

	@Test
	public void aRunSendsJobsHearsCompletionsAvailabilityAndFailuresAndIsReported() throws Exception {
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(1, 600);
		mapper.getClassesTable().addJobClass(1, 400);
		mapper.fillProcessingRates();
		mapper.setAvailabilityMode("N");
		try (PullerProcess puller = new PullerProcess()) {
			mapper.start();
			try {
				assertTrue(puller.printed("Executer started").contains("Availability module did NOT start."));
				Job first = new Job(1, 600), second = new Job(2, 400);
				mapper.submitJob(first);
				mapper.submitJob(second);
				assertTrue(within(15, () -> first.isCompleted() && second.isCompleted()));

				try (Socket socket = new Socket("localhost", Mapper.AVAILABILITY_PORT)) {
					// "host#availability" sets server 1's availability to 0.25.
					new DataOutputStream(socket.getOutputStream()).writeBytes("localhost#0.25");
				}
				assertTrue(within(5, () -> mapper.getServer(1).getAvailability() == 0.25));

				Job failed = new Job(1, 3000);
				mapper.submitJob(failed);
				assertTrue(within(5, () -> failed.getSentTime() != 0));
				Server server = mapper.getServer(failed.getServerID());
				GregorianCalendar beginning = new GregorianCalendar(), end = new GregorianCalendar();
				// The period runs from 1 s ago to 4 s ahead, so it is 5 s, or 0.0833 minutes,
				// which the statistics report shows as its mean.
				beginning.add(GregorianCalendar.SECOND, -1);
				end.add(GregorianCalendar.SECOND, 4);
				server.addFailurePeriod(new FailurePeriod(beginning, end));
				assertTrue(within(3, () -> server.isDown()));
				// The job sent to the failed server is marked timed out once the server is down.
				assertTrue(failed.isTimedOut());
				assertTrue(within(15, () -> failed.isCompleted() && !server.isDown()));
				// After the period ends, the job completes on a different server.
				assertTrue(failed.getServerID() != server.getIndex());
			} finally {
				mapper.stop();
			}
			assertTrue(puller.printed("RESTARTED").contains("RESTARTED"));
		}
		File statistics = File.createTempFile("statistics", ".txt"), mue = File.createTempFile("mue", ".txt");
		Reporter.generateReportAboutSystemStatistics(mapper, statistics.getPath());
		Reporter.generateReportOfMue(mapper, mue.getPath());
		String report = Files.readString(statistics.toPath());
		assertTrue(report, report.contains("Mean Failure Periods\t0.0833"));
		assertFalse(report, report.contains("Still Running"));
		assertTrue(report, mapper.getJobsTable().getResponseTimeInSeconds() > 0.4);
		String actual = Files.readString(mue.toPath()).split("Actual Matrix\n")[1];
		assertTrue(actual, actual.matches("(?s).*[1-9].*"));
		// Only the job caught by the failure counts as timed out for class 1.
		assertEquals(1, mapper.getJobsTable().getTimeOutedJobsCount(1));
	}
}
