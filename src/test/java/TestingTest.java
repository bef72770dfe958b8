/*
 * Checks that running the Testing class through PullerProcess.java in the current folder prints,
 * with its error stream merged in, exactly what a plain ls run there prints.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import support.PullerProcess;

public class TestingTest {

	/**
	 * Reads all output before waitFor, so the string is complete when the process is awaited.
	 */
	private static String output(ProcessBuilder builder) throws Exception {
		Process process = builder.start();
		String printed = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return printed;
	}

	@Test
	public void printsTheListingThatSudoNiceLsGives() throws Exception {
		String listing = output(new ProcessBuilder("ls"));
		assertEquals(listing, output(PullerProcess.java(new File("."), "Testing").redirectErrorStream(true)));
	}
}
