package mapping;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import adjusting.Adjuster;
import adjusting.availability_adjusting.FailurePeriod;
import executing.MapperSideExecuter;
import executing.MapperSideExecuter_BuiltIn;
import mapping.data.Job;
import mapping.data.JobClass;
import mapping.data.JobClassesTable;
import mapping.data.JobsTable;
import mapping.data.Server;
import mapping.data.ServersTable;

/**
 * The mapper: its servers, job classes and jobs, the scheme that maps the jobs, and its run, in
 * which jobs are sent to the servers' Pullers and their completions and availabilities heard.
 */
public class Mapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int COMPLETION_PORT = 37931;
	public static final int AVAILABILITY_PORT = 37933;
	public static final int PULLER_PORT = 37934;
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

	private ServersTable serversTable = new ServersTable();
	private JobClassesTable classesTable = new JobClassesTable();
	private JobsTable jobsTable = new JobsTable();
	private AvailableServersQueue availableServersQueue = new AvailableServersQueue(this);
	private MappingScheme mappingScheme;
	private double timeUnitInMinutes = 1;
	private GregorianCalendar startTime;
	private GregorianCalendar stopTime;
	private long lastJobID = 0;

	// The Pullers' start parameters, by default those of Puller.main
	private double systemResolution = 4;
	private double forHowLong = 3;
	private String availabilityMode = "W";
	private String weights = "0.4;0.3;0.2;0.1";
	private double c = 0.5;

	private transient boolean running;
	private transient Set<Integer> freeServers;
	private transient HashMap<Long, Job> activeJobs;
	private transient MapperSideExecuter executer;
	private transient ServerSocket completionSocket;
	private transient ServerSocket availabilitySocket;
	private transient Timer timer;
	private transient EndOfFailureAnnouncer endOfFailureAnnouncer;

	public Mapper() {
		mappingScheme = new LPAS_DG_MS(this);
	}

	public ServersTable getServersTable() {
		return serversTable;
	}

	public void setServersTable(ServersTable serversTable) {
		this.serversTable = serversTable;
	}

	public JobClassesTable getClassesTable() {
		return classesTable;
	}

	public JobsTable getJobsTable() {
		return jobsTable;
	}

	public Server getServer(int serverID) {
		return serversTable.get(serverID);
	}

	public JobClass getJobClass(int classID) {
		return classesTable.get(classID);
	}

	public MappingScheme getMappingScheme() {
		return mappingScheme;
	}

	public void setMappingScheme(MappingScheme mappingScheme) {
		this.mappingScheme = mappingScheme;
	}

	public AvailableServersQueue getAvailableServersQueue() {
		return availableServersQueue;
	}

	/** @throws NullPointerException where the rate isn't set */
	public double getRealRate(int serverID, int classID) {
		return getServer(serverID).getRealRate(classID);
	}

	/** @throws NullPointerException where the rate isn't set */
	public double getAssumedRate(int serverID, int classID) {
		return getServer(serverID).getAssumedRate(classID);
	}

	/**
	 * Sets a real or an assumed rate of 1.0 where a server lacks it for a class, keeping the one set.
	 */
	public void fillProcessingRates() {
		for (int serverID : serversTable.keySet()) {
			Server server = getServer(serverID);
			for (int classID = 1; classID <= classesTable.size(); classID++) {
				if (server.getRealRate(classID) == null)
					server.setRealRate(classID, 1.0);
				if (server.getAssumedRate(classID) == null)
					server.setAssumedRate(classID, 1.0);
			}
		}
	}

	public double getTimeUnitInMinutes() {
		return timeUnitInMinutes;
	}

	public void setTimeUnitInMinutes(double timeUnitInMinutes) {
		this.timeUnitInMinutes = timeUnitInMinutes;
	}

	public GregorianCalendar getStartTime() {
		return startTime;
	}

	/** null while running */
	public GregorianCalendar getStopTime() {
		return stopTime;
	}

	public double getTimeElapsedInTimeUnits() {
		long end = stopTime == null ? System.currentTimeMillis() : stopTime.getTimeInMillis();
		return (end - startTime.getTimeInMillis()) / (timeUnitInMinutes * 60000.0);
	}

	/** The assumed rates, class by server. */
	public double[][] constructMueMatrix() {
		double[][] mue = new double[classesTable.size()][serversTable.size()];
		for (int i = 0; i < mue.length; i++)
			for (int j = 0; j < mue[i].length; j++) {
				Double rate = getServer(j + 1).getAssumedRate(i + 1);
				mue[i][j] = rate == null ? 0 : rate;
			}
		return mue;
	}

	/**
	 * The rates measured from the jobs completed without a time-out, in jobs per time unit of
	 * execution, class by server; 0 where there are none.
	 */
	public double[][] constructActualMueMatrix() {
		double[][] mue = new double[classesTable.size()][serversTable.size()];
		int[][] count = new int[mue.length][serversTable.size()];
		long[][] millis = new long[mue.length][serversTable.size()];
		for (Job job : jobsTable.getJobs()) {
			int i = job.getClassID() - 1, j = job.getServerID() - 1;
			if (!job.isCompleted() || job.isTimedOut() || i < 0 || i >= mue.length || j < 0 || j >= mue[i].length)
				continue;
			count[i][j]++;
			millis[i][j] += job.getServerDoneTime() - job.getServerStartTime();
		}
		for (int i = 0; i < mue.length; i++)
			for (int j = 0; j < mue[i].length; j++)
				if (millis[i][j] > 0)
					mue[i][j] = count[i][j] / (millis[i][j] / (timeUnitInMinutes * 60000.0));
		return mue;
	}

	/**
	 * Gives job an ID, records its arrival and hands it to the scheme.
	 */
	public void submitJob(Job job) {
		synchronized (this) {
			job.setId(++lastJobID);
			job.setArrivalTime(System.currentTimeMillis());
		}
		jobsTable.addJob(job);
		mappingScheme.mapJob(job);
	}

	public double getSystemResolution() {
		return systemResolution;
	}

	public void setSystemResolution(double systemResolution) {
		this.systemResolution = systemResolution;
	}

	public double getForHowLong() {
		return forHowLong;
	}

	public void setForHowLong(double forHowLong) {
		this.forHowLong = forHowLong;
	}

	public String getAvailabilityMode() {
		return availabilityMode;
	}

	/** W (weighted mean), R (recursive) or N (none) */
	public void setAvailabilityMode(String availabilityMode) {
		this.availabilityMode = availabilityMode;
	}

	public String getWeights() {
		return weights;
	}

	/** separated by ';' */
	public void setWeights(String weights) {
		this.weights = weights;
	}

	public double getC() {
		return c;
	}

	public void setC(double c) {
		this.c = c;
	}

	/**
	 * Starts the run: listens for completions and availabilities, starts the servers' Pullers
	 * and the EndOfFailureAnnouncer, and gives every up server its first job.
	 */
	public void start() throws IOException {
		synchronized (this) {
			startTime = new GregorianCalendar();
			stopTime = null;
			freeServers = new HashSet<Integer>();
			activeJobs = new HashMap<Long, Job>();
			executer = new MapperSideExecuter_BuiltIn();
			completionSocket = new ServerSocket(COMPLETION_PORT);
			availabilitySocket = new ServerSocket(AVAILABILITY_PORT);
			running = true;
		}
		listen(completionSocket, true);
		listen(availabilitySocket, false);
		String mapperHostName = InetAddress.getLocalHost().getHostName();
		for (int serverID : new ArrayList<Integer>(serversTable.keySet())) {
			Server server = getServer(serverID);
			sendToPuller(server.getHostName(), "start#" + systemResolution + "#" + mapperHostName + "#"
					+ server.getAvailability() + "#" + forHowLong + "#" + availabilityMode + "#"
					+ weights.split(";").length + "#" + weights + "#" + c);
		}
		endOfFailureAnnouncer = new EndOfFailureAnnouncer(this);
		endOfFailureAnnouncer.startThread();
		timer = new Timer("Mapper", true);
		timer.schedule(new TimerTask() {
			public void run() {
				checkFailures();
			}
		}, 0, 1000);
		for (int serverID : new ArrayList<Integer>(serversTable.keySet()))
			if (!serversTable.isServerDown(serverID))
				serverFree(serverID);
	}

	/**
	 * Stops the run: records the stop time, sends restart to each Puller and closes the ports.
	 */
	public void stop() {
		synchronized (this) {
			if (!running)
				return;
			running = false;
			stopTime = new GregorianCalendar();
			timer.cancel();
		}
		endOfFailureAnnouncer.stopThread();
		for (int serverID : new ArrayList<Integer>(serversTable.keySet()))
			sendToPuller(getServer(serverID).getHostName(), "restart");
		try {
			completionSocket.close();
			availabilitySocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendToPuller(String hostName, String message) {
		Socket socket = null;
		try {
			socket = new Socket(hostName, PULLER_PORT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeBytes(message);
			out.flush();
		} catch (IOException e) {
			System.err.println("Mapper: couldn't reach the Puller at " + hostName + ": " + e);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads each message that comes to serverSocket till it is closed.
	 */
	private void listen(final ServerSocket serverSocket, final boolean completions) {
		Thread listener = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					Socket socket = null;
					try {
						socket = serverSocket.accept();
						DataInputStream in = new DataInputStream(socket.getInputStream());
						StringBuilder message = new StringBuilder();
						int r;
						while ((r = in.read()) != -1)
							message.append((char) r);
						if (completions)
							completionAnnounced(message.toString());
						else
							availabilityReported(message.toString());
					} catch (IOException e) {
						if (!serverSocket.isClosed())
							e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					} finally {
						if (socket != null) {
							try {
								socket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}, completions ? "Completions" : "Availabilities");
		listener.setDaemon(true);
		listener.start();
	}

	/**
	 * now#serverID#hostName#mapperJobID#executionLayerID#dateStarted#dateDone; an ID that isn't
	 * active is ignored.
	 */
	void completionAnnounced(String message) {
		String[] fields = message.split("#");
		long received = System.currentTimeMillis();
		Job job;
		synchronized (this) {
			job = activeJobs == null ? null : activeJobs.remove(Long.parseLong(fields[3].trim()));
			if (job == null)
				return;
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
			try {
				job.setServerStartTime(formatter.parse(fields[5].trim()).getTime());
				job.setServerDoneTime(formatter.parse(fields[6].trim()).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			job.setAnnouncementTime(received);
			Server server = getServer(job.getServerID());
			server.setActiveJobsNumber(Math.max(0, server.getActiveJobsNumber() - 1));
		}
		availableServersQueue.enqueue(job.getServerID());
	}

	/**
	 * host#value: each server on that host takes value as its availability.
	 */
	void availabilityReported(String message) {
		String[] fields = message.split("#");
		String host = fields[0].trim();
		double availability = Double.parseDouble(fields[1].trim());
		for (int serverID : new ArrayList<Integer>(serversTable.keySet())) {
			Server server = getServer(serverID);
			if (sameHost(server.getHostName(), host))
				server.setAvailabilty(availability);
		}
		if (mappingScheme instanceof LPAS_DG_MS)
			((LPAS_DG_MS) mappingScheme).refreshDeltaStar();
	}

	private static boolean sameHost(String a, String b) {
		if (a.equalsIgnoreCase(b))
			return true;
		try {
			return InetAddress.getByName(a).equals(InetAddress.getByName(b));
		} catch (IOException e) {
			return false;
		}
	}

	/** Called by the scheme when it queues a job for serverID. */
	synchronized void jobQueued(int serverID) {
		if (running && freeServers.contains(serverID))
			dispatch(serverID);
	}

	/** serverID is free: it gets its next job. */
	synchronized void serverFree(int serverID) {
		if (!running)
			return;
		freeServers.add(serverID);
		dispatch(serverID);
	}

	/**
	 * Sends serverID the first job of its queue; where sending fails the job stays first and
	 * the server is tried again a second later.
	 */
	private synchronized void dispatch(final int serverID) {
		Server server = getServer(serverID);
		if (server == null || server.isDown() || !freeServers.contains(serverID))
			return;
		Job job = mappingScheme.takeNextJob(serverID);
		if (job == null)
			return;
		freeServers.remove(serverID);
		job.setServerID(serverID);
		job.setSentTime(System.currentTimeMillis());
		Double realRate = server.getRealRate(job.getClassID());
		long sent = executer.submitLoopJob(server.getHostName(), serverID, job.getId(), job.getExecutionTime(),
				1.0 / (realRate == null ? 1.0 : realRate));
		if (sent == -1) {
			mappingScheme.returnJob(serverID, job);
			timer.schedule(new TimerTask() {
				public void run() {
					serverFree(serverID);
				}
			}, 1000);
			return;
		}
		activeJobs.put(job.getId(), job);
		server.setActiveJobsNumber(server.getActiveJobsNumber() + 1);
	}

	/**
	 * Sets down each up server whose failure period has begun: its active jobs time out and are
	 * mapped again, and the EndOfFailureAnnouncer declares it up at the period's end.
	 */
	void checkFailures() {
		GregorianCalendar now = new GregorianCalendar();
		for (int serverID : new ArrayList<Integer>(serversTable.keySet())) {
			Server server = getServer(serverID);
			FailurePeriod period = server == null || server.isDown() ? null : Adjuster.getFailurePeriod(now, server);
			if (period == null)
				continue;
			List<Job> timedOut = new ArrayList<Job>();
			synchronized (this) {
				if (!running)
					return;
				serversTable.setServerDown(serverID, true);
				freeServers.remove(serverID);
				for (Job job : new ArrayList<Job>(activeJobs.values())) {
					if (job.getServerID() == serverID) {
						activeJobs.remove(job.getId());
						job.setTimedOut(true);
						timedOut.add(job);
					}
				}
				server.setActiveJobsNumber(0);
			}
			endOfFailureAnnouncer.add((period.getEndTime().getTimeInMillis() - now.getTimeInMillis()) / 60000.0, server);
			for (Job job : timedOut)
				mappingScheme.mapJob(job);
		}
	}
}
