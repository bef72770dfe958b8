package mapping;

import java.io.Serializable;

import mapping.data.Job;

/**
 * A scheme that maps the mapper's jobs to servers and keeps each server's queue.
 */
public interface MappingScheme extends Serializable {

	public void mapJob(Job job);

	/** Called when server serverID comes up again. */
	public void serverIsUp(int serverID);

	public String getDescription();

	/** Takes the first job of server serverID's queue, null where it is empty. */
	public Job takeNextJob(int serverID);

	/** Puts job back first in server serverID's queue. */
	public void returnJob(int serverID, Job job);
}
