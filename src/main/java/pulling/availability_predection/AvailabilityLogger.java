/*
 * Stores a week of availability history in one binary file with a fixed layout: one record per
 * week day and time slot. Each record's offset is computed from the day's ordinal and the slot
 * number. initHistoryFile lays the file out for the current timeresolution and pastReadingsCount,
 * getReading reads one stored value by its age, and insertNewReading pushes a new value in front
 * of a slot's readings. Each method opens and closes the file itself while holding the object's
 * lock.
 */
package pulling.availability_predection;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * Keeps the history file: a record for each week day and each time slot of timeresolution
 * minutes, each a label of LABEL_LENGTH characters and pastReadingsCount readings, newest first.
 */
public class AvailabilityLogger {
	/**
	 * Written with writeChars at two bytes per char, so a label fills 30 bytes of a record.
	 */
	static final int LABEL_LENGTH = 15;
	static final double UNKNOWN = -1;
	static final String HISTORY_FILE_NAME = "history.his";
	private static final int MINUTES_PER_DAY = 24 * 60;

	private int timeresolution;
	private int pastReadingsCount;

	public AvailabilityLogger(int timeresolution, int pastReadingsCount) {
		this.timeresolution = timeresolution;
		this.pastReadingsCount = pastReadingsCount;
	}

	/**
	 * Record positions follow the new value at once, so initHistoryFile has to lay the file out
	 * again before it is read or written.
	 */
	public void setTimeresolution(int timeresolution) {
		this.timeresolution = timeresolution;
	}

	private int slotsPerDay() {
		// Rounds up so that a last partial slot still gets a record: resolution 60 gives 24 slots,
		// and 7 gives (1440 + 6) / 7 = 206.
		return (MINUTES_PER_DAY + timeresolution - 1) / timeresolution;
	}

	private int recordLength() {
		// Label bytes plus eight bytes per double; 15 chars and 4 readings give 30 + 32 = 62
		// bytes.
		return 2 * LABEL_LENGTH + 8 * pastReadingsCount;
	}

	private long recordPosition(WeekDay day, int slot) {
		return ((long) day.ordinal() * slotsPerDay() + slot) * recordLength();
	}

	private long recordPosition(WeekDay day, TimeStamp timeStamp) {
		// A time maps to the slot it falls in: 13:45 at resolution 15 is minute 825, which is slot
		// 55.
		return recordPosition(day, (timeStamp.getHour() * 60 + timeStamp.getMinute()) / timeresolution);
	}

	private String label(WeekDay day, int slot) {
		int minutes = slot * timeresolution;
		return day + "_" + new TimeStamp(minutes / 60, minutes % 60);
	}

	/**
	 * Lays the file out anew, every reading unknown, unless it is already laid out for these
	 * settings.
	 */
	public synchronized void initHistoryFile() {
		File file = new File(HISTORY_FILE_NAME);
		WeekDay last = WeekDay.SATURDAY;
		RandomAccessFile history = null;
		try {
			history = new RandomAccessFile(file, "rw");
			// The file is kept only when its length ends exactly after Saturday's last record and
			// that record's label matches; otherwise it is rewritten with every reading UNKNOWN,
			// and everything it held is lost.
			if (history.length() == recordPosition(last, slotsPerDay())) {
				history.seek(recordPosition(last, slotsPerDay() - 1));
				if (readLabel(history).equals(fixedLength(label(last, slotsPerDay() - 1))))
					return;
			}
			writeHistory(history, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(history);
		}
	}

	public synchronized void initHistoryFileWithRandomData() {
		RandomAccessFile history = null;
		try {
			history = new RandomAccessFile(HISTORY_FILE_NAME, "rw");
			writeHistory(history, new Random());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(history);
		}
	}

	private void writeHistory(RandomAccessFile history, Random random) throws IOException {
		// Truncates first, so an earlier and longer layout leaves no tail behind the new records.
		history.setLength(0);
		for (WeekDay day : WeekDay.values()) {
			for (int slot = 0; slot < slotsPerDay(); slot++) {
				history.writeChars(fixedLength(label(day, slot)));
				for (int k = 0; k < pastReadingsCount; k++)
					history.writeDouble(random == null ? UNKNOWN : random.nextDouble());
			}
		}
	}

	private static String fixedLength(String label) {
		StringBuilder builder = new StringBuilder(label);
		while (builder.length() < LABEL_LENGTH)
			builder.append(' ');
		// Pads with spaces or cuts to exactly LABEL_LENGTH chars, so every record has the same
		// size.
		return builder.substring(0, LABEL_LENGTH);
	}

	private static void close(RandomAccessFile history) {
		if (history != null) {
			try {
				history.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String readLabel(RandomAccessFile history) throws IOException {
		char[] chars = new char[LABEL_LENGTH];
		for (int i = 0; i < LABEL_LENGTH; i++)
			chars[i] = history.readChar();
		return new String(chars);
	}

	public synchronized void printHistoryFile(int recordsCount) {
		RandomAccessFile history = null;
		try {
			history = new RandomAccessFile(HISTORY_FILE_NAME, "r");
			for (int i = 0; i < recordsCount && history.getFilePointer() < history.length(); i++) {
				System.out.print(readLabel(history));
				for (int k = 0; k < pastReadingsCount; k++)
					System.out.print(" " + history.readDouble());
				System.out.println();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(history);
		}
	}

	/**
	 * The reading ageRank weeks back (1 the newest) of the slot holding timeStamp, or UNKNOWN.
	 */
	public synchronized double getReading(int ageRank, WeekDay day, TimeStamp timeStamp) {
		// An age out of range returns UNKNOWN without opening the file.
		if (ageRank < 1 || ageRank > pastReadingsCount)
			return UNKNOWN;
		RandomAccessFile history = null;
		try {
			history = new RandomAccessFile(HISTORY_FILE_NAME, "r");
			// With 4 readings, ageRank 3 reads the double at the record's start plus 30 + 16
			// bytes.
			history.seek(recordPosition(day, timeStamp) + 2 * LABEL_LENGTH + 8L * (ageRank - 1));
			return history.readDouble();
		} catch (IOException e) {
			e.printStackTrace();
			return UNKNOWN;
		} finally {
			close(history);
		}
	}

	/**
	 * Moves the slot's readings one week older, dropping the oldest, and stores value as the newest.
	 */
	public synchronized void insertNewReading(double value, WeekDay day, TimeStamp timeStamp) throws IOException {
		// Lets an IOException reach the caller, while the other methods print it and carry on.
		RandomAccessFile history = null;
		try {
			history = new RandomAccessFile(HISTORY_FILE_NAME, "rw");
			long readingsPosition = recordPosition(day, timeStamp) + 2 * LABEL_LENGTH;
			history.seek(readingsPosition);
			double[] readings = new double[pastReadingsCount];
			for (int k = 0; k < pastReadingsCount; k++)
				readings[k] = history.readDouble();
			history.seek(readingsPosition);
			history.writeDouble(value);
			// Readings a, b, c with value v become v, a, b, and c is dropped.
			for (int k = 0; k < pastReadingsCount - 1; k++)
				history.writeDouble(readings[k]);
		} finally {
			if (history != null)
				history.close();
		}
	}
}
