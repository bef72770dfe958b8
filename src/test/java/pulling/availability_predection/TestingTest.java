package pulling.availability_predection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
		assertTrue(printed, average.find());
		double idle = Double.parseDouble(average.group(1));
		assertTrue(printed, idle >= 0 && idle <= 1);
	}

	@Test
	public void main2PrintsReadingsAndEstimatesFromARandomHistory() throws Exception {
		String printed = Output.of(() -> Testing.main2(new String[0]));
		Matcher line = Pattern.compile("Reading is: ([0-9.]+) Estimation is: ([0-9.]+)").matcher(printed);
		int lines = 0;
		while (line.find()) {
			lines++;
			assertTrue(printed, Double.parseDouble(line.group(1)) <= 1 && Double.parseDouble(line.group(2)) <= 1);
		}
		assertEquals(printed, 3, lines);
	}
}
