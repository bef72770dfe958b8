/*
 * Records every job that reached the mapper under its ID, in insertion order, and averages per-job
 * delays over the completed ones. Each public figure passes mean three things: one of the three
 * Figure stamp differences, a class filter, and whether timed-out jobs count. The seconds forms
 * divide the millisecond mean by 1000, while the scheduling delay stays in milliseconds. All
 * access to the map holds the table's lock.
 */
package mapping.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The jobs that arrived at the mapper, by ID, and the figures over those completed. A figure of
 * a class is over that class's jobs, one without a class over all; the plain forms leave out the
 * jobs that ever timed out. A figure over no job is 0.
 */
public class JobsTable implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as classID to mean, it turns the class filter off; JobClassesTable numbers real
	 * classes from 1, so it never names one.
	 */
	private static final int ALL_CLASSES = 0;
	private LinkedHashMap<Long, Job> jobs = new LinkedHashMap<Long, Job>();

	public synchronized void addJob(Job job) {
		jobs.put(job.getId(), job);
	}

	/**
	 * A copy taken under the lock, so callers can iterate it while jobs keep arriving; the Job
	 * objects in it are still shared.
	 */
	public synchronized List<Job> getJobs() {
		return new ArrayList<Job>(jobs.values());
	}

	/**
	 * Counts the class's timed-out jobs whether or not they completed, unlike the means, which
	 * only look at completed jobs.
	 */
	public synchronized int getTimeOutedJobsCount(int classID) {
		int count = 0;
		for (Job job : jobs.values())
			if (job.getClassID() == classID && job.isTimedOut())
				count++;
		return count;
	}

	private interface Figure {
		long of(Job job);
	}

	private static final Figure WAITING = new Figure() {
		public long of(Job job) {
			return job.getSentTime() - job.getArrivalTime();
		}
	};
	private static final Figure COMMUNICATION = new Figure() {
		public long of(Job job) {
			// Time on the way to the server plus time on the way back, leaving out execution: sent
			// 1000, start 1200, done 5200 and announced 5500 give 200 + 300 = 500 ms.
			return (job.getServerStartTime() - job.getSentTime()) + (job.getAnnouncementTime() - job.getServerDoneTime());
		}
	};
	private static final Figure RESPONSE = new Figure() {
		public long of(Job job) {
			return job.getAnnouncementTime() - job.getArrivalTime();
		}
	};

	/** The mean of figure, in ms, over the completed jobs of classID. */
	private synchronized double mean(Figure figure, int classID, boolean includingTimedOut) {
		long sum = 0;
		int count = 0;
		for (Job job : jobs.values()) {
			if (!job.isCompleted() || (classID != ALL_CLASSES && job.getClassID() != classID)
					|| (!includingTimedOut && job.isTimedOut()))
				continue;
			sum += figure.of(job);
			count++;
		}
		// Waiting figures of 100 and 300 ms average to 200.0; with no matching completed job the
		// result is 0 instead of a division by zero.
		return count == 0 ? 0 : (double) sum / count;
	}

	public double getSchedulingDelayInMilliSeconds(int classID) {
		return mean(WAITING, classID, false);
	}

	public double getSchedulingDelayInMilliSeconds() {
		return getSchedulingDelayInMilliSeconds(ALL_CLASSES);
	}

	public double getSchedulingDelayInMilliSecondsIncludingTimedOut(int classID) {
		return mean(WAITING, classID, true);
	}

	public double getSchedulingDelayInMilliSecondsIncludingTimedOut() {
		return getSchedulingDelayInMilliSecondsIncludingTimedOut(ALL_CLASSES);
	}

	public double getCommunicationDelayInSeconds(int classID) {
		return mean(COMMUNICATION, classID, false) / 1000.0;
	}

	public double getCommunicationDelayInSeconds() {
		return getCommunicationDelayInSeconds(ALL_CLASSES);
	}

	public double getCommunicationDelayInSecondsIncludingTimedOut(int classID) {
		return mean(COMMUNICATION, classID, true) / 1000.0;
	}

	public double getCommunicationDelayInSecondsIncludingTimedOut() {
		return getCommunicationDelayInSecondsIncludingTimedOut(ALL_CLASSES);
	}

	public double getResponseTimeInSeconds(int classID) {
		return mean(RESPONSE, classID, false) / 1000.0;
	}

	public double getResponseTimeInSeconds() {
		return getResponseTimeInSeconds(ALL_CLASSES);
	}

	public double getResponseTimeInSecondsIncludingTimedOut(int classID) {
		return mean(RESPONSE, classID, true) / 1000.0;
	}

	public double getResponseTimeInSecondsIncludingTimedOut() {
		return getResponseTimeInSecondsIncludingTimedOut(ALL_CLASSES);
	}
}
