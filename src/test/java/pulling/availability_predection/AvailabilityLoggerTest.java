/*
 * Tests AvailabilityLogger's history file: slots of a day, a fixed number of readings per slot
 * that age as new ones come in, reuse of a file with matching settings, and a manager's weighted
 * estimate.
 */
package pulling.availability_predection;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AvailabilityLoggerTest {
	private static final WeekDay DAY = WeekDay.TUESDAY;

	/**
	 * Deleting both before and after keeps each test from seeing another's history file.
	 */
	@Before
	@After
	public void removeHistory() {
		new File(AvailabilityLogger.HISTORY_FILE_NAME).delete();
	}

	@Test
	public void newReadingsAgeAWeekAtATimeAndTheOldestIsDropped() throws Exception {
		// Ten-minute slots, two readings kept per slot.
		AvailabilityLogger logger = new AvailabilityLogger(10, 2);
		logger.initHistoryFile();
		// A fresh file gives -1 for a slot with no reading.
		assertEquals(-1, logger.getReading(1, DAY, new TimeStamp(9, 5)), 0);
		// 9:00, 9:09 and 9:05 all fall in the 9:00 slot, so 0.3 becomes age 1, 0.2 age 2, and 0.1
		// is pushed out past the two kept.
		logger.insertNewReading(0.1, DAY, new TimeStamp(9, 0));
		logger.insertNewReading(0.2, DAY, new TimeStamp(9, 9));
		logger.insertNewReading(0.3, DAY, new TimeStamp(9, 5));
		assertEquals(0.3, logger.getReading(1, DAY, new TimeStamp(9, 1)), 0);
		assertEquals(0.2, logger.getReading(2, DAY, new TimeStamp(9, 1)), 0);
		// 9:10 starts the next slot, which is still empty.
		assertEquals(-1, logger.getReading(1, DAY, new TimeStamp(9, 10)), 0);
		assertEquals(-1, logger.getReading(1, WeekDay.WEDNESDAY, new TimeStamp(9, 5)), 0);
	}

	@Test
	public void initKeepsAFileOfTheSameSettingsAndLaysOutOneOfOthersAnew() throws Exception {
		AvailabilityLogger logger = new AvailabilityLogger(10, 2);
		logger.initHistoryFile();
		logger.insertNewReading(0.4, DAY, new TimeStamp(23, 55));
		// Initialising again with the same settings must keep the reading already written.
		new AvailabilityLogger(10, 2).initHistoryFile();
		assertEquals(0.4, logger.getReading(1, DAY, new TimeStamp(23, 50)), 0);
		AvailabilityLogger other = new AvailabilityLogger(15, 2);
		other.initHistoryFile();
		assertEquals(-1, other.getReading(1, DAY, new TimeStamp(23, 50)), 0);
		// Fifteen-minute slots make 96 per day, and the expected size is 46 bytes for each slot of
		// all seven days.
		assertEquals(7 * 96 * (30 + 16), new File(AvailabilityLogger.HISTORY_FILE_NAME).length());
	}

	@Test
	public void aManagerGivenWeightsEstimatesFromAReadingForEachWeight() throws Exception {
		AvailabilityManager manager = new AvailabilityManager(10, "localhost", new double[] { 0.5, 0.5 });
		manager.getLogger().initHistoryFile();
		GregorianCalendar date = new GregorianCalendar(2026, 0, 6, 9, 5);
		manager.getLogger().insertNewReading(0.2, WeekDay.getWeekDay(date), TimeStamp.getTimeStamp(date));
		manager.getLogger().insertNewReading(0.6, WeekDay.getWeekDay(date), TimeStamp.getTimeStamp(date));
		// The newer reading 0.6 is age 1 and 0.2 is age 2, so 0.5 × 0.6 + 0.5 × 0.2 = 0.4.
		assertEquals(0.4, manager.getEstimatedAvailability(date), 1e-9);
	}
}
