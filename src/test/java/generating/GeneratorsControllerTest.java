/*
 * Exercises job generation. One test shows a generator writing a job line into Reports/class1.jc
 * even when the Reports folder was removed. The other runs generators against a Mapper and a
 * Puller process until every job completes. It then checks the per-class logs and the job-classes
 * report, and replays a log through a controller given its path.
 */
package generating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import bradato.EXP_AND_UNI_AG;
import logging.Reporter;
import mapping.Mapper;
import mapping.data.Job;
import support.PullerProcess;

public class GeneratorsControllerTest {

	private static long completed(Mapper mapper) {
		return mapper.getJobsTable().getJobs().stream().filter(Job::isCompleted).count();
	}

	@Test
	public void aJobIsLoggedWhereTheReportsFolderIsMissing() throws Exception {
		// Empties and removes the Reports folder first, so the later read proves the generator or
		// its logger creates it.
		File[] reports = new File("Reports").listFiles();
		for (int i = 0; reports != null && i < reports.length; i++)
			reports[i].delete();
		new File("Reports").delete();
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(3, 200);
		EXP_AND_UNI_AG generator = new EXP_AND_UNI_AG(mapper.getJobClass(1), mapper);
		long[] info = generator.getNextJobInfo();
		generator.closeLogger();
		// The logged line is the class ID followed by info[1] and info[2]; the replay test below
		// reads these as a delay and an execution time.
		assertEquals(Arrays.asList("1;" + info[1] + ";" + info[2]), Files.readAllLines(Paths.get("Reports/class1.jc")));
	}

	@Test
	public void generatedJobsRunAreLoggedReportedAndReplayed() throws Exception {
		Mapper mapper = new Mapper();
		// A Puller runs one job at a time, each for a second at least: two jobs in three seconds
		mapper.setTimeUnitInMinutes(0.1);
		mapper.getClassesTable().addJobClass(3, 200);
		mapper.getClassesTable().addJobClass(1, 100);
		mapper.fillProcessingRates();
		mapper.setAvailabilityMode("N");
		GeneratorsController controller = new GeneratorsController(mapper, null);
		try (PullerProcess puller = new PullerProcess()) {
			mapper.start();
			try {
				controller.start();
				// With 0.1-minute (6 s) time units and arrival rates 3 and 1, about 4 jobs come
				// per unit, so about 8 in 12 s; the 2 to 18 bound leaves room for random arrivals.
				Thread.sleep(12000);
				controller.stop();
				int jobs = mapper.getJobsTable().getJobs().size();
				assertTrue("jobs " + jobs, jobs >= 2 && jobs <= 18);
				// Polls for up to 20 s (200 × 100 ms) until every generated job is completed.
				for (int i = 0; i < 200 && completed(mapper) < jobs; i++)
					Thread.sleep(100);
				assertEquals(jobs, completed(mapper));
			} finally {
				mapper.stop();
			}
		}
		JobsGenerator first = controller.getGenerators()[0];
		List<String> logged = Files.readAllLines(Paths.get("Reports/class1.jc"));
		assertTrue(logged.size() >= first.getJobsGeneratedNumber());
		double meanExecution = first.getAcutualIterationAverage();
		// Class 1 was added with execution time 200, so its measured mean is expected within 100
		// to 300.
		assertTrue("mean " + meanExecution, meanExecution >= 100 && meanExecution <= 300);
		for (String line : logged)
			assertTrue(line, line.matches("1;\\d+;\\d+"));
		assertTrue(Files.readAllLines(Paths.get("Reports/class2.jc")).get(0).matches("2;\\d+;\\d+"));

		Reporter.generateReportAboutJobClasses(mapper, controller, null);
		String[] row = Files.readAllLines(Paths.get("Reports/jobClasses.txt")).get(1).split("\t");
		assertEquals("1", row[0]);
		assertEquals(first.getJobsGeneratedNumber() + "", row[1]);
		assertTrue(row[11], Double.parseDouble(row[11]) > 0.1);

		// A fresh Mapper with the same class 1 replays Reports/class1.jc. The sleep is the sum of
		// the first two logged delays plus 500 ms, so at least two jobs are replayed with their
		// logged execution times.
		Mapper replaying = new Mapper();
		replaying.getClassesTable().addJobClass(3, 200);
		GeneratorsController replay = new GeneratorsController(replaying, "Reports/class1.jc");
		long firstDelays = 0;
		for (int i = 0; i < 2; i++)
			firstDelays += Long.parseLong(logged.get(i).split(";")[1]);
		replay.start();
		Thread.sleep(firstDelays + 500);
		replay.stop();
		List<Job> replayed = replaying.getJobsTable().getJobs();
		assertTrue(replayed.size() >= 2);
		for (int i = 0; i < 2; i++)
			assertEquals(logged.get(i).split(";")[2], replayed.get(i).getExecutionTime() + "");
	}
}
