package logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Appends lines to Logs/<name>.log: a message followed by '@' and the date and time in the
 * default date-time format, the form that TestRepeater reads back.
 */
public class Logger {
	public static final String LOGS_FOLDER = "Logs";
	private static final Object FILES_LOCK = new Object();
	private File file;
	private List<Event> events = new ArrayList<Event>();

	public Logger(String name) {
		file = new File(LOGS_FOLDER, name + ".log");
	}

	/**
	 * The empty message, which starts a log that TestRepeater replays, is written "@ " + date.
	 */
	public void log(String message) {
		String date = DateFormat.getDateTimeInstance().format(new Date());
		write(message.isEmpty() ? "@ " + date : message + "@" + date);
	}

	/** On a line that starts with '#', which TestRepeater skips. */
	public void logEvent(Event event) {
		events.add(event);
		write("#" + event + "@" + DateFormat.getDateTimeInstance().format(new Date()));
	}

	public void printAllEvents() {
		for (Event event : events)
			System.out.println(event);
	}

	private void write(String line) {
		synchronized (FILES_LOCK) {
			file.getParentFile().mkdirs();
			FileWriter writer = null;
			try {
				writer = new FileWriter(file, true);
				writer.write(line + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
