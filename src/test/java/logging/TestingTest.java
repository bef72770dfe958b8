/*
 * Expects Testing.main to print its four "Thank God" events in order, numbered 1 to 4 with 31 to
 * 34, and deletes his.log from Logger.LOGS_FOLDER after each test.
 */
package logging;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import support.Output;

public class TestingTest {

	@After
	public void removeLog() {
		new File(Logger.LOGS_FOLDER, "his.log").delete();
	}

	@Test
	public void mainPrintsItsFourEventsInOrder() throws Exception {
		assertEquals("Thank God 1 (31)\nThank God 2 (32)\nThank God 3 (33)\nThank God 4 (34)\n",
				Output.of(() -> Testing.main(new String[0])));
	}
}
