/*
 * Checks that the pulling Testing helpers lay out the history file, store one reading and print
 * one line per weekday hour, from SUNDAY_H00 first.
 */
package pulling;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import pulling.availability_predection.Hour;
import pulling.availability_predection.WeekDay;
import support.Output;

public class TestingTest {

	@After
	public void removeHistory() {
		new File(Testing.HISTORY_FILE_NAME).delete();
	}

	@Test
	public void helpersWriteAndPrintTheHistoryFile() throws Exception {
		new File(Testing.HISTORY_FILE_NAME).delete();
		Testing.initHistoryFile();
		Testing.setReadingQuick(0.75, 2, WeekDay.MONDAY, Hour.H05);
		String[] lines = Output.of(Testing::printHistory).split("\n");
		// One line per hour of the week: 7 times 24, or 168.
		assertEquals(7 * 24, lines.length);
		// Monday is the second day, so H05 sits at index 24 + 5; the reading of age 2 holds 0.75
		// and the other four read -1.0.
		assertEquals("MONDAY_H05     -1.0-1.00.75-1.0-1.0", lines[24 + 5]);
		assertEquals("SUNDAY_H00     -1.0-1.0-1.0-1.0-1.0", lines[0]);
	}
}
