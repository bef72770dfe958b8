package mapping;

import java.io.Serializable;

/**
 * Where a server is announced free: the mapper then sends it its next job.
 */
public class AvailableServersQueue implements Serializable {
	private static final long serialVersionUID = 1L;
	private Mapper mapper;

	public AvailableServersQueue(Mapper mapper) {
		this.mapper = mapper;
	}

	public void enqueue(int serverIndex) {
		mapper.serverFree(serverIndex);
	}
}
