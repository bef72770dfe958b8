package support;

import java.io.File;
import java.nio.file.Files;

/**
 * A Puller started as the README starts it, in a folder of its own, and what it prints.
 */
public class PullerProcess implements AutoCloseable {
	private final File folder;
	private final File out;
	private final Process process;

	public PullerProcess() throws Exception {
		folder = Files.createTempDirectory("puller").toFile();
		out = new File(folder, "out.txt");
		process = java(folder, "pulling.Puller").redirectErrorStream(true).redirectOutput(out).start();
		printed("waiting to be started");
	}

	public static ProcessBuilder java(File folder, String mainClass) {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass).directory(folder);
	}

	public File getFolder() {
		return folder;
	}

	public Process getProcess() {
		return process;
	}

	/** All it printed, once expected is among it or after about ten seconds. */
	public String printed(String expected) throws Exception {
		for (int i = 0; i < 100 && !Files.readString(out.toPath()).contains(expected); i++)
			Thread.sleep(100);
		return Files.readString(out.toPath());
	}

	public void close() throws Exception {
		process.destroy();
		process.waitFor();
	}
}
