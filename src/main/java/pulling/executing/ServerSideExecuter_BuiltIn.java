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
import java.util.Hashtable;

/**
 * The BuiltInservereSideExecuter is a job executer that can execute
 * jobs which return relevant information about how much longer a job has
 * to run before it is done.
 * The Jobs asked to be run by this executer must tell this executer how
 * much time they have before they reach their deadline. This is imperative 
 * to this execution server. This server may execute as many jobs as it can
 * concurrently within the specified time that they need
 */
public class ServerSideExecuter_BuiltIn extends ServerSideExecuter implements Runnable{

	/**
	 * serialization version of this class
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * this is a boolean indicator of whether or not this thread is alive
	 */
	private boolean alive= true;
	
	/**
	 * This is the thread object that runs this guy
	 */
	private Thread thisThread;
	
	/**
	 * JobTable is Jobs running  
	 */
	private Hashtable<Long, JobInfo> executerJobTable;
	
	/**
	 * Class Job to store the hashable object. This class contains all the
	 * fundamental information required to run the job
	 */
	static class JobInfo{
		/**
		 * This is the ExecutionLayerJobID of a job
		 */
		long ExecutionLayerJobID;
		/**
		 * This is the JobID as assigned by the Mapper
		 */
		long mapperJobID;
		/**
		 * The date the job started
		 */
		GregorianCalendar dateStarted;
		/**
		 * The date the job Stopped
		 */
		GregorianCalendar dateStopped;
		/**
		 * result of the job at the executers side
		 */
		String Result;

		/**
		 * 
		 * @param ExecutionLayerJobID ID that the ServerSide Executer assigns it
		 * to the job
		 * @param mapperJobID ID that this Job was assigned by the mapper
		 */
		public JobInfo(long ExecutionLayerJobID, long mapperJobID){
			this.ExecutionLayerJobID = ExecutionLayerJobID;
			this.mapperJobID = mapperJobID;
		}
	}
	/**
	 * the port that the ServerSideExecuter is listening on. The default is
	 * 37935
	 */
	private int serverPort = 37935;

	/**
	 * the name of the currently running host is stored in this variable.
	 */
	private String hostName;
	
	/**
	 * Password of the mapper to connect to
	 */
	private String password="";
	
	/**
	 * the server ID is the ID that the mapper assigns this host
	 */
	private int serverID;
	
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
	 * This is the percentage completion int
	 */
	private int percent;
	
	/**
	 * dateSubmitted
	 * Note: Only the message to Mapper can return this
	 */
	private double dateSubmitted = 0;
	
	/**
	 * dateStarted
	 * Note: Only the message to Mapper can return this
	 */
	private String dateStarted = null;
	
	/**
	 * dateStopped
	 * Note: Only the message to Mapper can return this
	 */
	private String dateStopped = null;
	
	/**
	 * counter used to assign the execution layer job IDs
	 */
	private static long ExecutionLayerIDCounter = 1;
	
	/**
	 * idle percent
	 */
	private double IdlePercent = 1.0;
	
	/**
	 * constructor
	 * @param mapperHostName is the name of the machine that we want to
	 * send completion Announcements to
	 */
	public ServerSideExecuter_BuiltIn(String mapperHostName){
		executerJobTable = new Hashtable<Long, JobInfo>(2000);
		setMapperHostName ( mapperHostName );
		try {
			// Set the Host Name!
			setHostName(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * this gets the alive Thread
	 * @return whether or not BuiltInServersideExecuter is alive
	 */
	public synchronized boolean isAlive() {
		return alive;
	}

	/**
	 * sets the alive state of the thread
	 * @param alive whether or not BuiltInServersideExecuter is alive
	 */
	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	/**
	 * the port that the ServerSideExecuter is listening on. The default is
	 * 37935
	 * @return the port that the ServerSideExecuter is listening on
	 */
	public int getServerPort() {
		return serverPort;
	}

	/**
	 * the port that the ServerSideExecuter is listening on. The default is
	 * 37935
	 * @param port that the ServerSideExecuter is listening on
	 */
	public void setServerPort(int port) {
		this.serverPort = port;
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
	 * @param hostname is the name of the currently running host
	 */
	public void setHostName(String hostname) {
		this.hostName = hostname;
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
	 * @param password is the password of the mapper to connect to
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * the server ID is the ID that the mapper assigns this host
	 * @return The server ID is the ID that the mapper assigns this host
	 */
	public int getServerID() {
		return serverID;
	}

	/**
	 * the server ID is the ID that the mapper assigns this host
	 * @param serverID is the server ID is the ID that the mapper assigns this host
	 */
	public void setServerID(int serverID) {
		this.serverID = serverID;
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
	 * this sets the Idle Percentage
	 * @param Percent is a double between zero and one
	 */
	public void setIdlePercent(double Percent )
	{
		IdlePercent = Percent;
	}
	
	/**
	 * this gets the idle percent
	 * @return the percent between zero and one
	 */
	public double getIdlePercent()
	{
		return IdlePercent; 
	}
	
	/**
	 * A method that can be called when starting this thread<br>
	 * This method does not have to do anything but must exist!
	 */
	@Override
	public void startExecuter(){
		
		// start this thread
		thisThread = new Thread(this);
		thisThread.start();
		// Start the Percentage Idle thread
		new Thread(new CPUUsageUpdater_BuiltIn(this)).start();
	}
	
	/**
	 * A method that can be called when Shutting down this thread
	 * This method does not have to do anything but must exist!
	 */
	@Override
	public  void stopExecuter(){
		boolean wasAlive = isAlive();
		setAlive(false);
		if (wasAlive == true){
			thisThread.interrupt();
			thisThread=null;
			if (serverSocket != null)
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (socket != null)
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * terminates all copies of the job running anywhere on the machine. The
	 * implication of this method is that any further copies of job would be 
	 * removed from the account. These jobs will not have a chance of staying 
	 * around and lingering in the execution layer.
	 * This would mean that these jobs wont manage to establish a connection
	 * to the completion Announcer, since they are gone.
	 * This method must be used when stopping the JobFetcher
	 * This method is also used to delete Jobs that have been completed so as
	 * to free space and stop them from eating up the CPU.
	 * Thus this method is not used to decrease the number of jobs that will
	 * run on the machine b/c we already have another method named stopJob for
	 * this.
	 * @param JobID the secondaryID of the job that we want to delete. Excerpt
	 * on behavior follows:
	 * The secondary ID is the ID of the main job that was used to submit all 
	 * the sublobs. This means that if this was Xgrid, then this would be the
	 * XgridJobIDt that was assigned to the job by Xgrid.
	 * This is important because some execution layer might not tie all 
	 * subJobs into a superjob. This method must scan through all jobs that are
	 * in the execution layer and must make sure that it deletes them all. Only
	 * deleting the specified JOB would mean that we have a direct relation
	 * between the execution layer JBID and the job ID.
	 * @param hostName the name of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return 0 on success or the special code NOT_IMPLEMENTED or anything else
	 * upon failure.
	 */
	@Override
	public  long deleteJob(long JobID, String hostName, String password){
		return 0;
		
	}
	
	/**
	 * return the time and date when a job started executing by the execution
	 * layer
	 * @see #getDateStarted(long, String, String)
	 * @param JobID the secondaryID of the job that we want to delete. Excerpt
	 * on behavior follows:
	 * The secondary ID is the ID of the main job that was used to submit all 
	 * the sublobs. This means that if this was Xgrid, then this would be the
	 * XgridJobIDt that was assigned to the job by Xgrid.
	 * This is important because some execution layer might not tie all 
	 * subJobs into a superjob. This method must scan through all jobs that are
	 * in the execution layer and must make sure that it deletes them all. Only
	 * deleting the specified JOB would mean that we have a direct relation
	 * between the execution layer JBID and the job ID.
	 * @param hostName the address of the machine where the job is currently
	 * running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return returns the date and time when the JOB wsa started
	 * @see java.util.GregorianCalendar
	 */
	@Override
	public  String getDateStarted(long JobID, String hostName, String password){
		return dateStarted;
	}
	
	/**
	 * return the time and date when a job stopped executing by the execution
	 * layer
	 * @see #getDateStarted(long, String, String)
	 * @param JobID the secondaryID of the job that we want to delete. Excerpt
	 * on behavior follows:
	 * The secondary ID is the ID of the main job that was used to submit all 
	 * the sublobs. This means that if this was Xgrid, then this would be the
	 * XgridJobIDt that was assigned to the job by Xgrid.
	 * This is important because some execution layer might not tie all 
	 * subJobs into a superjob. This method must scan through all jobs that are
	 * in the execution layer and must make sure that it deletes them all. Only
	 * deleting the specified JOB would mean that we have a direct relation
	 * between the execution layer JBID and the job ID.
	 * @param hostName the address of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return returns the date and time when the JOB was stopped
	 * @see java.util.GregorianCalendar
	 */
	@Override
	public  String getDateStopped(long JobID, String hostName, String password){
		return dateStopped;
	}
	
	/**
	 * return the time and date when a job is submitted to the execution layer
	 * @param JobID the secondaryID of the job that we want to delete. Excerpt
	 * on behavior follows:
	 * The secondary ID is the ID of the main job that was used to submit all 
	 * the sublobs. This means that if this was Xgrid, then this would be the
	 * XgridJobIDt that was assigned to the job by Xgrid.
	 * This is important because some execution layer might not tie all 
	 * subJobs into a superjob. This method must scan through all jobs that are
	 * in the execution layer and must make sure that it deletes them all. Only
	 * deleting the specified JOB would mean that we have a direct relation
	 * between the execution layer JBID and the job ID.
	 * @param hostName the address of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return returns the date and time when the specified JOB was submitted
	 * @see java.util.GregorianCalendar
	 */
	@Override
	public  double getDateSubmitted(long JobID, String hostName, String password){
		return dateSubmitted;
	}
	
	/**
	 * returns the String received from the job's stdout
	 * @param JobID the secondaryID of the job that we want to delete. Excerpt
	 * on behavior follows:
	 * The secondary ID is the ID of the main job that was used to submit all 
	 * the sublobs. This means that if this was Xgrid, then this would be the
	 * XgridJobIDt that was assigned to the job by Xgrid.
	 * This is important because some execution layer might not tie all 
	 * subJobs into a superjob. This method must scan through all jobs that are
	 * in the execution layer and must make sure that it deletes them all. Only
	 * deleting the specified JOB would mean that we have a direct relation
	 * between the execution layer JBID and the job ID.
	 * @param hostName the address of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return The value of stdout:<br>
	 * "The current percent completed is : xx"
	 */
	@Override
	public String getJobStatus(long JobID, String hostName, String password){
		return "The current percent completed is : "+ percent;
	}
	
	/**
	 * a method that returns the percentage done by the specified job wrt the
	 * execution layer
	 * @param JobID the secondaryID of the job that we want to delete. Excerpt
	 * on behavior follows:
	 * The secondary ID is the ID of the main job that was used to submit all 
	 * the sublobs. This means that if this was Xgrid, then this would be the
	 * XgridJobIDt that was assigned to the job by Xgrid.
	 * This is important because some execution layer might not tie all 
	 * subJobs into a superjob. This method must scan through all jobs that are
	 * in the execution layer and must make sure that it deletes them all. Only
	 * deleting the specified JOB would mean that we have a direct relation
	 * between the execution layer JBID and the job ID.
	 * @param hostName the address of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return percentage completed
	 */
	@Override
	public  double getPercentageDone(long JobID, String hostName, String password){
		return percent;
	}
	
	/**
	 * Stops the job with the specified ID. This does not have to immediately
	 * stop the job but it has to make sure that the given job is done as soon
	 * as possible.
	 * @param JobID the <b>Mapper Generated Job ID of the job that we want to 
	 * delete</b>. Excerpt on behavior follows:
	 * @param hostName the address of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @return 0 on success or the special code NOT_IMPLEMENTED or anything else
	 * upon failure.
	 */
	@Override
	public long stopJob(long JobID, String hostName, String password){
		
		return 0; 
		
	}

	/**
	 * Submits a job to the execution layer
	 * @param hostName the address of the machine where the job is to be prevented
	 * from running. <b>Adding NULL is valid for the built in server side
	 * executer</b>
	 * @param password the password of the client. <b>Adding NULL is valid 
	 * for the built in server side executer</b>
	 * @param Path The path to the job which contains the job itself. <b>Doesn't
	 * matter for built in server side executer. Just send Null</b>
	 * @param executionTime how long the job should run
	 * @param Ratio how much fractional time this job can use up of the machine
	 * resources
	 * @return the execution layers job id which you will need to do any other
	 * job related stuff.
	 */
	@Override
	public long submitLoopJob(String hostName, String password, String Path, long executionTime, double Ratio){
		return 0;
	}
	
	ServerSocket serverSocket = null;
	Socket socket = null;
   	DataInputStream in = null;
   	/**
	 * this is the main method. It opens up a socket and waits for the client to
	 * connect. After the client has connected this reads the job parameters
	 * from the connection and runs the job
	 */
	public void run(){
		// Open the socket and wait...
		try {
			serverSocket = new ServerSocket(getServerPort());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		// Do while the thread is alive
		while (isAlive())
	  	{
			
			int executionTime = 0;
			String ratioString = "";
			int serverID = 0;
			long mapperJobID = 0;
			double ratio = 0;
			
			// Waiting for a connection
			try {
				socket = serverSocket.accept();
				if (!isAlive())
					return;
				in = new DataInputStream(socket.getInputStream());
				
				// fields are separated by '#'
				int r;
                // reading execution time
				while ((r = in.read())!=-1 && (char)r!='#'){
                   	if ((char)r-'0' >= 0)

                   		executionTime = 10*executionTime + ((char)r-'0');
				}
				
               	// reading ratio
				while ((r = in.read())!=-1 && (char)r!='#'){

					ratioString = ratioString+(char)r;
				}
						
				// reading the serverID
				while ((r = in.read())!=-1 && (char)r!='#'){
               		if ((char)r-'0' >= 0){
               			serverID = 10*serverID + ((char)r-'0');
               		}
               		}
				// reading the jobID same as the one assigned by the mapper
               	while ((r = in.read())!=-1 && (char)r!='#'){
               		if ((char)r-'0' >= 0)
               			mapperJobID = 10*mapperJobID + ((char)r-'0');
               		dateSubmitted = new GregorianCalendar().getTimeInMillis();
               	}
               	// Convert the string to a double
               	ratio = Double.parseDouble(ratioString);
			}
			catch (IOException | NumberFormatException e)	{e.printStackTrace(); continue;}
			finally {
				try {
					if (socket != null) socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// So now we have the information of the job we can run it...
			// Generate the execution Layers jobID
			setServerID(serverID);
			executerJobTable.put(ExecutionLayerIDCounter, new JobInfo(ExecutionLayerIDCounter, mapperJobID));
			
			dateStarted = new GregorianCalendar().getTime().toString();
			System.out.println("Job: "+mapperJobID+" started at "+dateStarted);
			/* Now run it! */
			executeJob(executionTime, ratio, ExecutionLayerIDCounter);
			dateStopped = new GregorianCalendar().getTime().toString();
			System.out.println("Job: "+mapperJobID+" completed at "+dateStopped);
			ExecutionLayerIDCounter+=1;
	  	}
	}
	
	public void executeJob(int executionTime, double ratio, long ExecutionLayerID )
	{
		System.out.println("executionTime : "+executionTime+" Ratio : "+ratio);
		/* Right now -- this is a dummy method */
		executerJobTable.get(ExecutionLayerID).dateStarted = new GregorianCalendar();
		double firstPercent = 1.0;
		int JobTime= (int) (executionTime * ratio);
		int jobLength = JobTime;
		percent = 0;
		int SleepTime=1000; 
		while (JobTime>0){
			try {
				firstPercent = getIdlePercent();
				Thread.sleep(SleepTime);
				JobTime -=  ((int)(SleepTime*avg(getIdlePercent(), firstPercent)));
				percent = 100 - 100 * Math.max(JobTime, 0) / jobLength;
			} catch (InterruptedException e) {
				System.out.println("Job has not completed");
				if (!isAlive()) return;
			}
		}
		executerJobTable.get(ExecutionLayerID).dateStopped = new GregorianCalendar();
		notifyMapper(ExecutionLayerID );
	}
	
	public double avg (double a, double b){
		return (a+b)/2.0;
	}
	/**
	 * we use this to format the date and time
	 */
	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss Z");
	
	/**
	 * the following variables are used for making the socket connection to the completion server
	 */
	Socket mapperSocket = null;
	DataOutputStream out = null;
	
	public void notifyMapper(long ExecutionLayerID ){
		try
	    {
			String dateStarted = formatter.format(executerJobTable.get(ExecutionLayerID).dateStarted.getTime() );
			String dateDone = formatter.format(executerJobTable.get(ExecutionLayerID).dateStopped.getTime() );
	    	String Announcement = ""+formatter.format( new GregorianCalendar().getTime())+"#"+getServerID()+"#"+getHostName()+"#"+executerJobTable.get(ExecutionLayerID).mapperJobID+"#"+ExecutionLayerID+"#"+dateStarted+"#"+dateDone;
	    	mapperSocket = new Socket(getMapperHostName(), getCompletionServerPort());
			out = new DataOutputStream(mapperSocket.getOutputStream());
			// Finally we write it to the server
			out.writeBytes(Announcement);
	    	
	    	// Now reset all these dates
	    	dateSubmitted = 0;
			this.dateStarted = null;
			dateStopped = null;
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
