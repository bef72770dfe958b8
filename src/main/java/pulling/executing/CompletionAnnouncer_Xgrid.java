package pulling.executing;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * this class opens a server. When a client connects to this server it
 * reads a jobID and announces that to the mapper.
 */


public class CompletionAnnouncer_Xgrid 
implements Runnable{
	private final String FINISHED = "Finished";
	/**
	 * This is the mapperHostName that the CompletionAnnouncer Announces. This
	 * should be set by the caller
	 */
	private String mapperHostName;
	
	/**
	 * This is the port that the completion server is listening on. The default
	 * should be fine
	 */
	private int completionServerPort = 37931;
	
	/**
	 * This is the port that the completion Announcer is listening on. The
	 * default should be fine
	 */
	private int completionAnnouncerPort = 37932;
	
	/**
	 * this is a boolean indicator of whether or not this thread is alive
	 */
	private boolean alive;
	
	/**
	 * the name of the currently running host is stored in this variable.
	 */
	private String hostName;
	
	/**
	 * Password of the mapper to connect to
	 */
	private String password;
	
	/**
	 * this is the JobID that this CompletionAnnouncer should wait for to 
	 * finish before it announces that its job has been done.
	 */
	private long jobID;
	
	/**
	 * The secondary JobID is that of the current Xgrid job
	 */
	private long jobSecondaryID;
	
	/**
	 * the server ID is the ID that the mapper assigns this host
	 */
	private long serverID;

	/**
	 * This is the time this thread will sleep at start before it tries to
	 * checkup on its job. This is important because most of the time it takes
	 * the executing layer some time to respond to jobs that were just started
	 */
	private long timeToSleepAtStart;
	
	/**
	 * the current executer
	 */
	private ServerSideExecuter executer;
	
	/**
	 * The thread which executes the announcer
	 */
	private Thread thisThread;
	
	/**
	 * The constructur. It just sets the default values for stuff. If this is
	 * all OK, call startthread to start this thread with the default values
	 * @param mapperHostName is the name of the mapper to connect to
	 * @param password is the password of the mapper to connect to
	 * @param executer is the execution layer that should be used
	 */
	public CompletionAnnouncer_Xgrid(String mapperHostName, String password, ServerSideExecuter executer)
	{
		try {
			setHostName(InetAddress.getLocalHost().getCanonicalHostName());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		setTimeToSleepAtStart(3000);
		setMapperHostName(mapperHostName);
		setPassword(password);
		setAlive(true);
		setExecuter(executer);
	}

	/**
	 * this gets the alive Thread
	 * @return whether or not CompletionAnnouncer is alive
	 */
	public synchronized boolean isAlive() {
		return alive;
	}

	/**
	 * sets the alive state of the thread
	 * @param alive whether or not CompletionAnnouncer is alive
	 */
	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}

	/**
	 * This is the mapperHostName that the CompletionAnnouncer Announces. This
	 * should be set by the caller
	 * @return the mapperHostName that the CompletionAnnouncer Announces
	 */
	public String getMapperHostName() {
		return mapperHostName;
	}

	/**
	 * This is the mapperHostName that the CompletionAnnouncer Announces. This
	 * should be set by the caller
	 * @param mapperHostName is the mapperHostName that the CompletionAnnouncer Announces to
	 */
	public void setMapperHostName(String mapperHostName) {
		this.mapperHostName = mapperHostName;
	}

	/**
	 * This is the port that the completion server is listening on. The default
	 * should be fine
	 * @return the port that the completion server is listening on
	 */
	public int getCompletionServerPort() {
		return completionServerPort;
	}

	/**
	 * This is the port that the completion server is listening on. The default
	 * should be fine
	 * @param completionServerPort the port that the completion server is listening on
	 */
	public void setCompletionServerPort(int completionServerPort) {
		this.completionServerPort = completionServerPort;
	}

	/**
	 * This is the port that the completion Announcer is listening on. The
	 * default should be fine
	 * @return the port that the completion Announcer is listening on
	 */
	public int getCompletionAnnouncerPort() {
		return completionAnnouncerPort;
	}

	/**
	 * This is the port that the completion Announcer is listening on. The
	 * default should be fine
	 * @param completionAnnouncerPort the port that the completion Announcer is listening on
	 */
	public void setCompletionAnnouncerPort(int completionAnnouncerPort) {
		this.completionAnnouncerPort = completionAnnouncerPort;
	}

	/**
	 * the name of the currently running host is returned by this.
	 * @return the name of the currently running host
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * the name of the currently running host is stored in this variable.
	 * @param hostName is the name of the currently running host
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Password of the mapper to connect to
	 * @return the password of the mapper to connect to
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Password of the mapper to connect to
	 * @param mapperPassword is the password of the mapper to connect to
	 */
	public void setPassword(String mapperPassword) {
		this.password = mapperPassword;
	}

	/**
	 * this is the JobID that this CompletionAnnouncer should wait for to 
	 * finish before it announces that its job has been done.
	 * @return the JobID that this CompletionAnnouncer should wait for
	 */
	public long getJobID() {
		return jobID;
	}

	/**
	 * this is the JobID that this CompletionAnnouncer should wait for to 
	 * finish before it announces that its job has been done.
	 * @param jobID is the JobID that this CompletionAnnouncer should wait for
	 */
	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	/**
	 * The secondary JobID is that of the current Xgrid job
	 * @return The secondary JobID is that of the current Xgrid job
	 */
	public long getJobSecondaryID() {
		return jobSecondaryID;
	}

	/**
	 * The secondary JobID is that of the current Xgrid job
	 * @param jobSecondaryID The secondary JobID is that of the current Xgrid job
	 */
	public void setJobSecondaryID(long jobSecondaryID) {
		this.jobSecondaryID = jobSecondaryID;
	}

	/**
	 * the server ID is the ID that the mapper assigns this host
	 * @return The server ID is the ID that the mapper assigns this host
	 */
	public long getServerID() {
		return serverID;
	}

	/**
	 * the server ID is the ID that the mapper assigns this host
	 * @param serverID The server ID is the ID that the mapper assigns this host 
	 */
	public void setServerID(long serverID) {
		this.serverID = serverID;
	}

	/**
	 * This is the time this thread will sleep at start before it tries to
	 * checkup on its job. This is important because most of the time it takes
	 * the executing layer some time to respond to jobs that were just started
	 * @return the time this thread will sleep at start before it tries to
	 * checkup on its job in milliseconds
	 */
	public long getTimeToSleepAtStart() {
		return timeToSleepAtStart;
	}

	/**
	 * This is the time this thread will sleep at start before it tries to
	 * checkup on its job. This is important because most of the time it takes
	 * the executing layer some time to respond to jobs that were just started
	 * @param timeToSleepAtStart the time this thread will sleep at start before 
	 * it tries to checkup on its job ( in milliseconds)
	 */
	public void setTimeToSleepAtStart(long timeToSleepAtStart) {
		this.timeToSleepAtStart = timeToSleepAtStart;
	}

	/**
	 * the current executer
	 * @return the current executer
	 */
	public ServerSideExecuter getExecuter() {
		return executer;
	}

	/**
	 * the current executer
	 * @param executer the current executer
	 */
	public void setExecuter(ServerSideExecuter executer) {
		this.executer = executer;
	}

	/**
	 * starts the CompletionAnnouncer thread
	 */
	public void startThread()
	{
		thisThread = new Thread( this);
		thisThread.start();
	}
	
	/**
	 * stops the CompletionAnnouncer thread
	 */
	public void stopThread()
	{
		boolean wasAlive = isAlive();
		setAlive(false);
		if (wasAlive == true){
			getExecuter().deleteJob(getJobSecondaryID(), getHostName(), getPassword());
			thisThread.interrupt();
			thisThread=null;
		}
		closeStreams();
	}
	
	/**
	 * closes all open streams
	 */
	public void closeStreams()
	{
		if ( mapperSocket!= null)
			try {
				mapperSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (serverSocket != null)
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if ( out!= null)
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if ( in!= null)
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * this is the main method. It opens up a socket and waits for the client to
	 * connect. After the client has connected this reads a JobID from the 
	 * connection and then waits for this job to finish.
	 */
	ServerSocket serverSocket = null;
	Socket socket = null;
	DataInputStream in = null;
	Socket mapperSocket = null;
	DataOutputStream out = null;
	public void run() {
		boolean active = false;
		serverSocket=null;
		socket=null;
		in=null;
		
		// Establishing the server Connection
		try {
			serverSocket = new ServerSocket(getCompletionAnnouncerPort());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		
		// We're alive, so let everyone know who I'll be announcing when I'm done
		System.out.print("Completion Announcer: ");
		System.out.print(getMapperHostName());
		
		while (isAlive())
	  	{
			// Variable initialized to be used for every new job
	  		jobID=0;
			jobSecondaryID=0;
			serverID=0;
			timeToSleepAtStart=0;
			// Waiting for a connection
			try {
				socket = serverSocket.accept();
				in = new DataInputStream(socket.getInputStream());
								
				int r;
				
				while ((r = in.read())!=-1 && (char)r!='#'){
					jobID=10*jobID + ((char)r-'0');
				}
				while ((r = in.read())!=-1 && (char)r!='#'){
					jobSecondaryID=10*jobSecondaryID + ((char)r-'0');
				}
				while ((r = in.read())!=-1 && (char)r!='#'){
					serverID=10*serverID + ((char)r-'0');
				}
				while ((r = in.read())!=-1 && (char)r!='#'){
					timeToSleepAtStart=10*timeToSleepAtStart + ((char)r-'0');
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				if (!isAlive()){
					System.err.println("Completion Announcer Stopped");
					return;
				}
				continue;
			} catch ( Exception ex){
				ex.printStackTrace();
				continue;
			}
			finally {
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			active = true;
			setJobID(jobID);
			setJobSecondaryID(jobSecondaryID);
			setServerID(serverID);
			setTimeToSleepAtStart(timeToSleepAtStart);
			// sleep in order to wait for the first job to finish
			try {
				Thread.sleep(getTimeToSleepAtStart());
			}
			catch(InterruptedException e)
			{
				// we are supposed to stop
				if (!isAlive()){
					return;
				}
			}
			String status = null;
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss Z");
			while (active)
			{
				// poll the job status once a second
				try 
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException e)
				{
					closeStreams();
				}
				if (!isAlive()){
					return;
				}
				// we get the job status
				if (getJobID() != -1)
					status = getExecuter().getJobStatus(getJobSecondaryID(), getHostName(), getPassword());
				if (status.equalsIgnoreCase(FINISHED))
				{
					// JOB has completed
					active = false;
					// we connect to the server socket
					try
				    {
						String dateSubmitted = getExecuter().getDateStarted(getJobSecondaryID(), getHostName(), getPassword());
						String dateDone = getExecuter().getDateStopped(getJobSecondaryID(), getHostName(), getPassword());

				    	String Announcement = ""+formatter.format( new GregorianCalendar().getTime())+"#"+getServerID()+"#"+getHostName()+"#"+getJobID()+"#"+getJobSecondaryID()+"#"+dateSubmitted+"#"+dateDone;

				    	mapperSocket = new Socket(getMapperHostName(), getCompletionServerPort());
						out = new DataOutputStream(mapperSocket.getOutputStream());
						System.out.println("Completion Announcer.run ("+getHostName()+"): Job with the id was done: "+getJobID()+ ", "+getJobSecondaryID());
						// Finally we write it to the server
						out.writeBytes(Announcement);
				    }
					catch (UnknownHostException e)
				    {
						System.err.println("Don't know about mapper: "+ getMapperHostName());
				    }
					catch (IOException e)
					{
						System.err.println("FinishedThread.run: Couldn't Connect with the socket  the connection to: "+ getMapperHostName() +" did not function properly. Make sure Completion Server is listening at "+ getCompletionServerPort());
					}
					finally
				    {
						try
						{
							if (out != null)
								{
									out.flush();
									out.close();
								}
								if (mapperSocket != null)
									mapperSocket.close();
						}
						catch (IOException e)
						{e.printStackTrace();}
				    }
				}
			}				
		}
	}
	
}
