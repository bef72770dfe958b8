/*
 * Captures into a string what code prints on standard output while it runs.
 */
package support;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a piece of code prints on standard output.
 */
public class Output {

	public interface Code {
		void run() throws Exception;
	}

	public static String of(Code code) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush pushes each println into the buffer at once.
		System.setOut(new PrintStream(buffer, true));
		try {
			code.run();
		} finally {
			// Puts the old stream back even when code throws, so later output is not lost.
			System.setOut(original);
		}
		return buffer.toString();
	}
}
