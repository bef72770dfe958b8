/*
 * Holds one job's class and its execution time in milliseconds. It also holds the timestamps the
 * mapper puts on the job as it moves from arrival, through sending, server start and server
 * finish, to announcement. Each stamp stays 0 until its setter runs, and a nonzero announcement
 * time alone marks the job completed. JobsTable keys jobs by their ID and builds its waiting,
 * communication and response figures from differences of these stamps.
 */
package mapping.data;

import java.io.Serializable;

/**
 * A job of a class, with the times (milliseconds since the epoch, 0 while unset) that the mapper
 * records for it.
 */
public class Job implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until setId runs; set it before JobsTable.addJob, which keys the table by it and
	 * replaces any job already held under the same ID.
	 */
	private long id;
	private int classID;
	private long executionTime;
	private int serverID;
	private long arrivalTime;
	private long sentTime;
	private long serverStartTime;
	private long serverDoneTime;
	private long announcementTime;
	private boolean timedOut;

	public Job(int classID, long executionTime) {
		this.classID = classID;
		this.executionTime = executionTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getClassID() {
		return classID;
	}

	/** In milliseconds. */
	public long getExecutionTime() {
		return executionTime;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(long arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public long getServerStartTime() {
		return serverStartTime;
	}

	public void setServerStartTime(long serverStartTime) {
		this.serverStartTime = serverStartTime;
	}

	public long getServerDoneTime() {
		return serverDoneTime;
	}

	public void setServerDoneTime(long serverDoneTime) {
		this.serverDoneTime = serverDoneTime;
	}

	public long getAnnouncementTime() {
		return announcementTime;
	}

	public void setAnnouncementTime(long announcementTime) {
		this.announcementTime = announcementTime;
	}

	/**
	 * Completion rests only on the announcement stamp, so a job counts as completed even while its
	 * other stamps are still 0.
	 */
	public boolean isCompleted() {
		return announcementTime != 0;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public String toString() {
		return "Job " + id + " (class " + classID + ", " + executionTime + " ms)";
	}
}
