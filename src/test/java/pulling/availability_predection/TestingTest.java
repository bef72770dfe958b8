/*
 * Runs the availability Testing mains and checks their printout against a real CPU sample and
 * against estimates worked out again from the history file they leave behind.
 */
package pulling.availability_predection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

import support.Output;

public class TestingTest {

	@After
	public void removeHistory() {
		new File(AvailabilityLogger.HISTORY_FILE_NAME).delete();
	}

	@Test
	public void mainPrintsARealCpuSample() throws Exception {
		String printed = Output.of(() -> Testing.main(new String[0]));
		Matcher average = Pattern.compile("Average idle: ([0-9.]+)").matcher(printed);
		// The average idle must be printed and lie from 0 to 1.
		assertTrue(printed, average.find());
		double idle = Double.parseDouble(average.group(1));
		assertTrue(printed, idle >= 0 && idle <= 1);
	}

	@Test
	public void main2EstimatesTheWeightedMeanOfTheSlotsReadings() throws Exception {
		String printed = Output.of(() -> Testing.main2(new String[0]));
		// The first group captures a date as Date.toString prints it, ending in a four-digit year;
		// the second captures the printed estimation.
		Matcher line = Pattern.compile("(.+ \\d{4})\\s+Reading is: \\S+ Estimation is: (\\S+)").matcher(printed);
		// Reads the file main2 wrote with the same settings, ten-minute slots and four readings,
		// so readings are looked up in the same slots.
		AvailabilityLogger history = new AvailabilityLogger(10, 4);
		double[] weights = { 0.4, 0.3, 0.2, 0.1 };
		int lines = 0;
		while (line.find()) {
			lines++;
			GregorianCalendar date = new GregorianCalendar();
			date.setTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(line.group(1)));
			double mean = 0;
			for (int i = 1; i <= 4; i++)
				mean += weights[i - 1] * history.getReading(i, WeekDay.getWeekDay(date), TimeStamp.getTimeStamp(date));
			assertEquals(printed, mean, Double.parseDouble(line.group(2)), 1e-9);
		}
		// main2 is expected to print exactly three estimation lines.
		assertEquals(printed, 3, lines);
	}
}
