/*
 * Holds one job class's 1-based number, its arrival rate in jobs per time unit and its execution
 * time in milliseconds, as kept in JobClassesTable.
 */
package mapping.data;

import java.io.Serializable;

/**
 * A class of jobs: its index, arrival rate in jobs per time unit and execution time in ms.
 */
public class JobClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private double arrivalRate;
	private long executionTime;

	public JobClass(int index, double arrivalRate, long executionTime) {
		this.index = index;
		this.arrivalRate = arrivalRate;
		this.executionTime = executionTime;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Package-private so that only JobClassesTable renumbers a class, which it does after removing
	 * an earlier one.
	 */
	void setIndex(int index) {
		this.index = index;
	}

	public double getArrivalRate() {
		return arrivalRate;
	}

	public void setArrivalRate(double arrivalRate) {
		this.arrivalRate = arrivalRate;
	}

	/**
	 * Returns milliseconds, the same unit as Job's execution time.
	 */
	public long getexecutionTime() {
		return executionTime;
	}

	public void setexecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public String toString() {
		return "Class " + index + ": arrival rate " + arrivalRate + ", execution time " + executionTime + " ms";
	}
}
