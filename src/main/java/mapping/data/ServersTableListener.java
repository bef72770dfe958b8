package mapping.data;

/**
 * Told of changes to the servers of a ServersTable.
 */
public interface ServersTableListener {
	public void ServersTableLister(long serverID, String hostname, String password, boolean down);

	public void hostNameChanged(int serverID, String hostname);

	public void passwordChanged(int serverID, String password);

	public void upDownStatusChanged(int serverID, boolean down);
}
