/*
 * Runs Testing.test4 and expects two localhost servers, each with availability 1.0, up, and with
 * empty real and assumed rate maps; table.txt is deleted after each test.
 */
package generating;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import support.Output;

public class TestingTest {

	@After
	public void removeFile() {
		new File("table.txt").delete();
	}

	@Test
	public void test4StoresAndPrintsANewServersTable() throws Exception {
		String printed = Output.of(Testing::test4);
		assertEquals("1: localhost availability 1.0 Up real rates {} assumed rates {}\n"
				+ "2: localhost availability 1.0 Up real rates {} assumed rates {}\n", printed);
	}
}
