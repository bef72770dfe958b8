package pulling.executing;

import java.io.Serializable;

/**
 * I need to be executed at each node so as to facilitate the server side
 * pulling. I provide the capability of submitting loop jobs, stopping
 * these jobs and removing the loop jobs from the execution layer.
 * <br>
 * Various methods for examining the status of a job and getting values like the
 * start date of the job are also provided. <br>
 * The reason these methods exist is because different execution layers have 
 * this Information in different places and this method serves the function of
 * abstracting out the execution layer
 * <br>
 * <b>Most of the methods in this file can only return your code!!!</b>
 * @see #NOT_IMPLEMENTED
 */

public abstract class ServerSideExecuter implements Serializable
{
	/**
	 * static Constant which represents that a certain operation is no yet
	 * implemented and will return this code
	 */
	public static final int NOT_IMPLEMENTED = -10;
	
	/**
	 * A method that can be called when starting this thread<br>
	 * This method does not have to do anything but must exist!
	 */
	public abstract void startExecuter();
	
	/**
	 * A method that can be called when Shutting down this thread
	 * This method does not have to do anything but must exist!
	 */
	public abstract void stopExecuter();
	
	/**
	 * Submits a jub to the execution layer
	 * @param hostName the hostName that the ServerSideExecuter is trying to 
	 * connect to
	 * @param password the password of the client. 
	 * @param Path The path to the job which contains the job itself. This must
	 * be there because the job could be moved to another machine as a part of
	 * the spreading process.
	 * @param JobID the main ID of the job that this JobFetcher is sweeping for
	 * @param marketshare the market related program must run for this number
	 * of iteration and no more. The ServerSideExecuter is Assuming that the
	 * job is running on somebody elses time
	 * @return the execution layers job id which you will need to do any other
	 * job related stuff.
	 */
	public abstract long submitLoopJob(
		String hostName,
		String password,
		String Path,
		long JobID,
		double marketshare);
	
	/**
	 * Stops the job with the specified ID. This does not have to immediately
	 * stop the job but it has to make sure that the given job is done as soon
	 * as possible.
	 * @param JobID the main ID of the job that this JobFetcher is sweeping for
	 * @param hostName the hostName that the ServerSideExecuter is trying to 
	 * connect to
	 * @param password the password of the client. 
	 * @return 0 on success or the special code NOT_IMPLEMENTED or anything else
	 * upon failure.
	 */
	public abstract long stopJob(long JobID, String hostName, String password);
	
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
	 * @param hostName the hostName that the ServerSideExecuter is trying to 
	 * connect to
	 * @param password the password of the client.
	 * @return 0 on success or the special code NOT_IMPLEMENTED or anything else
	 * upon failure.
	 */
	public abstract long deleteJob(long JobID, String hostName, String password);
	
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
	 * @param hostName the hostname that the ServerSideExecuter is trying to 
	 * connect to
	 * @param password the password of the client.
	 * @return The percentage done as reported by the jobID or the special code 
	 * NOT_IMPLEMENTED or anything less than zero upon failure
	 */
	public abstract double getPercentageDone(
		long JobID,
		String hostName,
		String password);
	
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
	 * @param hostName the hostname that the ServerSideExecuter is trying to 
	 * connect to
	 * @param password the password of the client.
	 * @return The value of System.currentTimeInMillis that represents the date
	 * when the JOB was started or else the NOT_IMPLEMENTED or anything less
	 * than zero on failure
	 * @see java.util.GregorianCalendar
	 */
	public abstract double getDateSubmitted(
		long JobID,
		String hostName,
		String password);
	
	/**
	 * return the time and date when a job started executing by the execution
	 * layer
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
	 * @param hostName the hostname that the ServerSideExecuter is trying to 
	 * connect to
	 * @param password the password of the client.
	 * @return the date when the JOB was started
	 * @see java.util.GregorianCalendar
	 */
	public abstract String getDateStarted(
		long JobID,
		String hostName,
		String password);
	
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
	 * @param hostName the hostname that the ServerSideExecuter is trying to
	 * @param password the password of the client.
	 * @return the date when the JOB was stopped
	 * @see java.util.GregorianCalendar
	 */
	public abstract String getDateStopped(
		long JobID,
		String hostName,
		String password);
	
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
	 * @param hostName the hostname that the ServerSideExecuter is trying to
	 * connect to
	 * @param password the password of the client.
	 * @return the status of the job
	 */
	public abstract String getJobStatus(
		long JobID,
		String hostName,
		String password);
}
