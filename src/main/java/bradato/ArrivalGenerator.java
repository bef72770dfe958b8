package bradato;

/**
 * Gives the jobs of a class one by one: {class index, delay before the job in ms, execution
 * time in ms}.
 */
public abstract class ArrivalGenerator {
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public abstract long[] getNextJobInfo();

	public abstract void closeLogger();
}
