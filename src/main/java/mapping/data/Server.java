/*
 * Holds one server's changing state: its 1-based number within ServersTable, host name,
 * availability, down flag and active job count. It also keeps per-class real and assumed
 * processing rates and the failure periods recorded for it. Most accessors synchronize on the
 * server, so several threads can update it. Only ServersTable can renumber it or flip its down
 * flag, since those setters are package-private.
 */
package mapping.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adjusting.availability_adjusting.FailurePeriod;

/**
 * A server: its index, availability (0 to 1), down flag, number of active jobs, real and assumed
 * processing rates per job class, and failure periods.
 */
public class Server implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String hostName;
	/**
	 * A new server counts as fully available until setAvailabilty lowers the value.
	 */
	private double availability = 1.0;
	private boolean down;
	private int activeJobsNumber;
	/**
	 * Both maps are keyed by class ID; addProcessingRate fills them together, while setRealRate
	 * and setAssumedRate each change one map only.
	 */
	private HashMap<Integer, Double> realRates = new HashMap<Integer, Double>();
	private HashMap<Integer, Double> assumedRates = new HashMap<Integer, Double>();
	private ArrayList<FailurePeriod> failurePeriods = new ArrayList<FailurePeriod>();

	public Server(String hostName) {
		this.hostName = hostName;
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public synchronized double getAvailability() {
		return availability;
	}

	public synchronized void setAvailabilty(double availability) {
		this.availability = availability;
	}

	public synchronized boolean isDown() {
		return down;
	}

	synchronized void setDown(boolean down) {
		this.down = down;
	}

	public synchronized int getActiveJobsNumber() {
		return activeJobsNumber;
	}

	/**
	 * ServersTable.clearServerActiveJobsNumber resets this count to 0 through here.
	 */
	public synchronized void setActiveJobsNumber(int activeJobsNumber) {
		this.activeJobsNumber = activeJobsNumber;
	}

	public synchronized void addProcessingRate(double real, double assumed, int classID) {
		realRates.put(classID, real);
		assumedRates.put(classID, assumed);
	}

	/** null where the rate isn't set */
	public synchronized Double getRealRate(int classID) {
		return realRates.get(classID);
	}

	/** null where the rate isn't set */
	public synchronized Double getAssumedRate(int classID) {
		return assumedRates.get(classID);
	}

	public synchronized void setRealRate(int classID, double rate) {
		realRates.put(classID, rate);
	}

	public synchronized void setAssumedRate(int classID, double rate) {
		assumedRates.put(classID, rate);
	}

	public synchronized List<FailurePeriod> getFailurePeriods() {
		// Returns a copy, so ServersTable can sort it when computing up times without changing the
		// stored order.
		return new ArrayList<FailurePeriod>(failurePeriods);
	}

	public synchronized void addFailurePeriod(FailurePeriod period) {
		failurePeriods.add(period);
	}

	public String toString() {
		return index + ": " + hostName + " availability " + getAvailability() + (isDown() ? " Down" : " Up")
				+ " real rates " + realRates + " assumed rates " + assumedRates;
	}
}
