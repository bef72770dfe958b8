/*
 * Keeps the servers in a TreeMap under keys 1..n that match each server's own index, and fills it
 * from SERVERS_FILE when that file exists. Adding a server appends it under n+1, and removing one
 * shifts the later servers down so the keys stay contiguous. setServerDown changes a server's flag
 * and then tells each registered listener. The table also averages failure-period lengths, and the
 * up times between failures, across all servers.
 */
package mapping.data;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import adjusting.availability_adjusting.FailurePeriod;
import logging.ServersReader;

/**
 * The servers, keyed and numbered 1..n. A new table holds the servers that SERVERS_FILE lists.
 */
public class ServersTable implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A relative path, resolved against the process's working directory.
	 */
	public static final String SERVERS_FILE = "Servers/servers.srs";
	private TreeMap<Integer, Server> servers = new TreeMap<Integer, Server>();
	/**
	 * Transient, so it is null after deserialization; addServersTableListener creates it on
	 * demand, and getListeners treats null as having no listeners.
	 */
	private transient List<ServersTableListener> listeners;

	public ServersTable() {
		if (new File(SERVERS_FILE).isFile())
			ServersReader.readServersFromFile(SERVERS_FILE, this);
	}

	public synchronized Server get(int serverID) {
		return servers.get(serverID);
	}

	public synchronized Set<Integer> keySet() {
		return servers.keySet();
	}

	public synchronized int size() {
		return servers.size();
	}

	public synchronized void addServer(Server server) {
		// With keys 1..n the next index is n+1, which relies on removeServer keeping the keys
		// contiguous.
		server.setIndex(servers.size() + 1);
		servers.put(server.getIndex(), server);
	}

	/**
	 * Removes server serverID; the servers after it move one number down.
	 */
	public synchronized void removeServer(int serverID) {
		servers.remove(serverID);
		// Removing 2 from servers 1..4 moves 3 to key 2 and 4 to key 3; the loop stops at the
		// first missing key.
		for (int i = serverID + 1; servers.containsKey(i); i++) {
			Server server = servers.remove(i);
			server.setIndex(i - 1);
			servers.put(i - 1, server);
		}
	}

	public synchronized boolean isServerDown(int serverID) {
		// An unknown ID makes get return null, which throws a NullPointerException here.
		return servers.get(serverID).isDown();
	}

	public void setServerDown(int serverID, boolean down) {
		get(serverID).setDown(down);
		// Listeners are called on a copy taken under the lock, while the table's own lock is not
		// held.
		for (ServersTableListener listener : getListeners())
			listener.upDownStatusChanged(serverID, down);
	}

	public synchronized void clearServerActiveJobsNumber(int serverID) {
		servers.get(serverID).setActiveJobsNumber(0);
	}

	public synchronized void addServersTableListener(ServersTableListener listener) {
		if (listeners == null)
			listeners = new ArrayList<ServersTableListener>();
		listeners.add(listener);
	}

	private synchronized List<ServersTableListener> getListeners() {
		return listeners == null ? new ArrayList<ServersTableListener>() : new ArrayList<ServersTableListener>(listeners);
	}

	/**
	 * The mean length of all servers' failure periods, 0 without any.
	 */
	public synchronized double getFailurePeriodsMeanOfAllServersInMinutes() {
		double sum = 0;
		int count = 0;
		for (Server server : servers.values()) {
			for (FailurePeriod period : server.getFailurePeriods()) {
				sum += period.getLengthInMinutes();
				count++;
			}
		}
		return count == 0 ? 0 : sum / count;
	}

	/**
	 * The mean time from the end of a server's failure to the beginning of its next one, 0 where
	 * no server failed twice.
	 */
	public synchronized double getUpTimeMeanOfAllServersInMinutes() {
		double sum = 0;
		int count = 0;
		for (Server server : servers.values()) {
			List<FailurePeriod> periods = server.getFailurePeriods();
			// Sorting the copy by beginning time makes each gap run from one failure's end to the
			// start of the next failure.
			Collections.sort(periods, new Comparator<FailurePeriod>() {
				public int compare(FailurePeriod a, FailurePeriod b) {
					return a.getBeginningTime().compareTo(b.getBeginningTime());
				}
			});
			for (int i = 1; i < periods.size(); i++) {
				Calendar end = periods.get(i - 1).getEndTime();
				// A failure ending at 10:00 followed by one starting at 10:30 adds 30.0 minutes; a
				// server with fewer than two periods adds nothing.
				sum += (periods.get(i).getBeginningTime().getTimeInMillis() - end.getTimeInMillis()) / 60000.0;
				count++;
			}
		}
		return count == 0 ? 0 : sum / count;
	}

	public synchronized void printAll() {
		for (Server server : servers.values())
			System.out.println(server);
	}
}
