/*
 * Checks JobsTable's delay and response figures, the actual mue matrix and Reporter's files on
 * three jobs with set times. Class 1 has one job completed on server 1 and one never run; class 2
 * has one job that timed out, then completed on server 2. The plain figures leave out timed-out
 * jobs, the "IncludingTimedOut" ones keep them, and uncompleted jobs count in neither.
 */
package mapping.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;

import generating.GeneratorsController;
import logging.Reporter;
import mapping.Mapper;

public class JobsTableTest {

	private static Job job(Mapper mapper, int classID, int serverID, long sent, long start, long done, long announced) {
		// Submits the job first, then overwrites its arrival at 0 and its times in ms, so each
		// figure follows from these numbers alone.
		Job job = new Job(classID, 1000);
		mapper.submitJob(job);
		job.setArrivalTime(0);
		job.setServerID(serverID);
		job.setSentTime(sent);
		job.setServerStartTime(start);
		job.setServerDoneTime(done);
		job.setAnnouncementTime(announced);
		return job;
	}

	/** Class 1: a job completed on server 1; class 2: one timed out, then completed on server 2. */
	private static Mapper mapperWithJobs() {
		Mapper mapper = new Mapper();
		job(mapper, 1, 1, 1000, 3000, 5000, 6000);
		job(mapper, 2, 2, 2000, 2000, 8000, 8000).setTimedOut(true);
		job(mapper, 1, 1, 500, 0, 0, 0);
		return mapper;
	}

	@Test
	public void figuresLeaveOutTimedOutJobsInThePlainFormsAndJobsNotCompleted() {
		JobsTable jobs = mapperWithJobs().getJobsTable();
		// Only the first job counts: 1000 ms from arrival 0 to sent 1000; with the timed-out one,
		// (1000 + 2000) / 2 = 1500.
		assertEquals(1000, jobs.getSchedulingDelayInMilliSeconds(), 0);
		assertEquals(1500, jobs.getSchedulingDelayInMilliSecondsIncludingTimedOut(), 0);
		assertEquals(0, jobs.getSchedulingDelayInMilliSeconds(2), 0);
		assertEquals(2000, jobs.getSchedulingDelayInMilliSecondsIncludingTimedOut(2), 0);
		// Class 1 communication delay: (3000 − 1000) + (6000 − 5000) = 3000 ms = 3 s; the
		// timed-out job adds 0, so both together give 1.5 s.
		assertEquals(3, jobs.getCommunicationDelayInSeconds(1), 0);
		assertEquals(1.5, jobs.getCommunicationDelayInSecondsIncludingTimedOut(), 0);
		// Response is announcement minus arrival: 6 s alone, or (6 + 8) / 2 = 7 s with the
		// timed-out job.
		assertEquals(6, jobs.getResponseTimeInSeconds(), 0);
		assertEquals(7, jobs.getResponseTimeInSecondsIncludingTimedOut(), 0);
		assertEquals(1, jobs.getTimeOutedJobsCount(2));
		assertEquals(0, jobs.getTimeOutedJobsCount(1));
	}

	@Test
	public void actualRatesAreJobsPerTimeUnitOfExecutionOfThoseNotTimedOut() {
		Mapper mapper = mapperWithJobs();
		mapper.getClassesTable().addJobClass(1, 1000);
		mapper.getClassesTable().addJobClass(1, 1000);
		mapper.setTimeUnitInMinutes(0.5);
		double[][] actual = mapper.constructActualMueMatrix();
		// A 0.5-minute unit is 30000 ms; class 1 on server 1 executed 5000 − 3000 = 2000 ms, so
		// 30000 / 2000 = 15 jobs per unit; class 2's only job timed out, giving 0.
		assertEquals(15, actual[0][0], 1e-9);
		assertEquals(0, actual[1][1], 0);
	}

	@Test
	public void theJobClassesReportWritesTheAllRowsWaitingTimesInSeconds() throws Exception {
		Mapper mapper = mapperWithJobs();
		File report = File.createTempFile("jobClasses", ".txt");
		Reporter.generateReportAboutJobClasses(mapper, new GeneratorsController(mapper, null), report.getPath());
		String[] all = Files.readAllLines(report.toPath()).get(1).split("\t");
		// Columns 7 and 8 of the all-classes row hold the scheduling delays of 1000 and 1500 ms as
		// seconds.
		assertEquals("1.0", all[7]);
		assertEquals("1.5", all[8]);
	}

	@Test
	public void reportsToAMissingFolderFailWithTheirIOExceptionOrArePassedOver() throws Exception {
		Mapper mapper = mapperWithJobs();
		String path = new File(Files.createTempDirectory("reports").toFile(), "missing/report.txt").getPath();
		// A path in a missing folder makes the job-classes and Mue reports throw
		// FileNotFoundException, while the statistics report returns without throwing.
		assertThrows(FileNotFoundException.class, () -> Reporter.generateReportAboutJobClasses(mapper,
				new GeneratorsController(mapper, null), path));
		assertThrows(FileNotFoundException.class, () -> Reporter.generateReportOfMue(mapper, path));
		Reporter.generateReportAboutSystemStatistics(mapper, path);
	}
}
