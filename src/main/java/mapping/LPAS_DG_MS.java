package mapping;

import java.util.HashMap;
import java.util.LinkedList;

import mapping.data.DeltaStar;
import mapping.data.Job;
import mapping.data.Server;
import mapping.data.ServersTable;

/**
 * The LP-based allocation scheme with dynamic grouping: a job of class i goes to the queue of the
 * up server j with delta*_ij > 0 that minimises (jobs queued and active on j + 1) /
 * (delta*_ij mu_ij); where no up server has delta*_ij > 0, to the up server with the fewest jobs
 * queued and active; with no server up it waits till one comes up.
 */
public class LPAS_DG_MS implements MappingScheme {
	private static final long serialVersionUID = 1L;
	private Mapper mapper;
	private DeltaStar deltaStar = new DeltaStar(new double[0][0], 0);
	private HashMap<Integer, LinkedList<Job>> queues = new HashMap<Integer, LinkedList<Job>>();
	private LinkedList<Job> waiting = new LinkedList<Job>();

	public LPAS_DG_MS(Mapper mapper) {
		this.mapper = mapper;
		refreshDeltaStar();
	}

	public synchronized void refreshDeltaStar() {
		try {
			deltaStar = LP_Solver.solveWithAj(mapper.getServersTable(), mapper.getClassesTable());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LinkedList<Job> queue(int serverID) {
		LinkedList<Job> queue = queues.get(serverID);
		if (queue == null) {
			queue = new LinkedList<Job>();
			queues.put(serverID, queue);
		}
		return queue;
	}

	private int load(Server server) {
		return queue(server.getIndex()).size() + server.getActiveJobsNumber();
	}

	public void mapJob(Job job) {
		int chosen;
		synchronized (this) {
			chosen = chooseServer(job.getClassID());
			if (chosen == 0) {
				waiting.add(job);
				return;
			}
			queue(chosen).add(job);
		}
		mapper.jobQueued(chosen);
	}

	/** The server that the rule picks for a job of classID, 0 where no server is up. */
	private int chooseServer(int classID) {
		ServersTable servers = mapper.getServersTable();
		int best = 0;
		double bestCost = Double.MAX_VALUE;
		int leastLoaded = 0;
		int leastLoad = Integer.MAX_VALUE;
		for (int serverID : servers.keySet()) {
			Server server = servers.get(serverID);
			if (server.isDown())
				continue;
			int load = load(server);
			if (load < leastLoad) {
				leastLoad = load;
				leastLoaded = serverID;
			}
			Double mu = server.getAssumedRate(classID);
			double share = deltaStar.get(classID, serverID) * (mu == null ? 0 : mu);
			if (deltaStar.get(classID, serverID) > 0 && share > 0 && (load + 1) / share < bestCost) {
				bestCost = (load + 1) / share;
				best = serverID;
			}
		}
		return best != 0 ? best : leastLoaded;
	}

	public void serverIsUp(int serverID) {
		LinkedList<Job> jobs;
		synchronized (this) {
			refreshDeltaStar();
			jobs = waiting;
			waiting = new LinkedList<Job>();
		}
		for (Job job : jobs)
			mapJob(job);
	}

	public String getDescription() {
		return "LPAS_DG";
	}

	public synchronized Job takeNextJob(int serverID) {
		return queue(serverID).poll();
	}

	public synchronized void returnJob(int serverID, Job job) {
		queue(serverID).addFirst(job);
	}

	public synchronized void printQueues() {
		System.out.println("Waiting for a server: " + waiting);
		for (int serverID : mapper.getServersTable().keySet())
			System.out.println("Server " + serverID + ": " + queue(serverID));
	}
}
