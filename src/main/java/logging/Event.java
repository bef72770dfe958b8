package logging;

/**
 * Something that happened, with a number that goes with it.
 */
public class Event {
	private String description;
	private int number;

	public Event(String description, int number) {
		this.description = description;
		this.number = number;
	}

	public String toString() {
		return description + " (" + number + ")";
	}
}
