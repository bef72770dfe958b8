package mapping.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The job classes, numbered 1..n in order.
 */
public class JobClassesTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<JobClass> classes = new ArrayList<JobClass>();

	public int size() {
		return classes.size();
	}

	public JobClass get(int index) {
		return classes.get(index - 1);
	}

	public JobClass addJobClass(double arrivalRate, long executionTime) {
		JobClass jobClass = new JobClass(classes.size() + 1, arrivalRate, executionTime);
		classes.add(jobClass);
		return jobClass;
	}

	/**
	 * Removes class index; the classes after it move one number down.
	 */
	public void removeJobClass(int index) {
		classes.remove(index - 1);
		for (int i = index - 1; i < classes.size(); i++)
			classes.get(i).setIndex(i + 1);
	}

	public void printAll() {
		for (JobClass jobClass : classes)
			System.out.println(jobClass);
	}
}
