package generating;

import java.io.File;

import bradato.FILE_READ_AG;
import logging.Logger;
import mapping.Mapper;

/**
 * Runs a JobsGenerator for each job class, generator i-1 for class i, each in its own thread;
 * given a file, the generators replay it through FILE_READ_AG.
 */
public class GeneratorsController {
	private JobsGenerator[] generators;
	private Thread[] threads;

	public GeneratorsController(Mapper mapper, String readFile) {
		generators = new JobsGenerator[mapper.getClassesTable().size()];
		for (int i = 0; i < generators.length; i++) {
			generators[i] = new JobsGenerator(mapper.getJobClass(i + 1), mapper);
			if (readFile != null)
				generators[i].setArrivalGenerator(new FILE_READ_AG(mapper.getJobClass(i + 1), mapper, readFile));
		}
	}

	public JobsGenerator[] getGenerators() {
		return generators;
	}

	/**
	 * Begins a fresh Logs/generating.log with its start line and starts the generators.
	 */
	public void start() {
		new File("Reports").mkdirs();
		new File(Logger.LOGS_FOLDER, "generating.log").delete();
		new Logger("generating").log("");
		threads = new Thread[generators.length];
		for (int i = 0; i < generators.length; i++) {
			threads[i] = new Thread(generators[i], "Generator of class " + (i + 1));
			threads[i].start();
		}
	}

	public void stop() {
		for (int i = 0; i < generators.length; i++) {
			generators[i].setAlive(false);
			if (threads != null)
				threads[i].interrupt();
		}
	}
}
