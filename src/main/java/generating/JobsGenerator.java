/*
 * Runs as a thread that makes jobs for one class. Each turn asks the arrival generator for a
 * class, wait and execution triple, sleeps for the wait, submits a Job to the mapper, logs it and
 * adds to the counters. Setting alive to false ends the loop, and the generator's closeLogger is
 * then called. The counters are updated and read under synchronization, so rate and average
 * readers on other threads see consistent totals.
 */
package generating;

import bradato.ArrivalGenerator;
import bradato.EXP_AND_UNI_AG;

import java.util.GregorianCalendar;

import logging.Logger;

import mapping.Mapper;
import mapping.data.Job;
import mapping.data.JobClass;

public class JobsGenerator implements Runnable {
	private JobClass jobClass;
	private Mapper mapper;
	private boolean alive = true;
	private int jobsGenerated = 0;
	private long sumOfSleepTime = 0;
	private long sumOfIteration = 0;
	/**
	 * The latest triple from the arrival generator: index 0 is the class, 1 is the wait before the
	 * job in milliseconds, and 2 is its execution time.
	 */
	private long[] JobInfo;
	private GregorianCalendar startTime;
	private ArrivalGenerator arrivalgenerator;
	private Logger logger;

	public JobsGenerator(JobClass jobClass, Mapper mapper){
		setJobClass(jobClass);		
		setMapper(mapper);
		setArrivalGenerator(new EXP_AND_UNI_AG(jobClass, mapper));		
		setLogger(new Logger("generating"));
	}
	
	protected long[] getJobInfo() {
		return JobInfo;
	}

	protected void setNextJobInfo() {
		JobInfo = getArrivalGenerator().getNextJobInfo();
	}
	
	protected JobClass getJobClass() {
		return jobClass;
	}

	protected void setJobClass(JobClass jobClass) {
		this.jobClass = jobClass;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
	
	public ArrivalGenerator getArrivalGenerator(){
		return arrivalgenerator;
	}

	public void setArrivalGenerator(ArrivalGenerator arrivalGenerator) {
		this.arrivalgenerator = arrivalGenerator;
	}
	
	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	private int getJobsGenerated() {
		return jobsGenerated;
	}

	private long getSumOfSleepTime() {
		return sumOfSleepTime;
	}
		
	public synchronized double getActualRate() {		
		// Jobs per mapper time unit by wall clock. With a one-minute unit, 30 jobs over 120000 ms
		// give 2 units and a rate of 15. startTime is set only in run(), so the thread must have
		// started first.
		double timeUnitsSinceStart = (new GregorianCalendar().getTimeInMillis()-getStartTime().getTimeInMillis())/
			(60000.0 * getMapper().getTimeUnitInMinutes());		
		// The printed difference compares that rate with the rate from the summed sleeps alone,
		// which leave out the time spent submitting and logging.
		System.out.print("difference:" + (jobsGenerated/timeUnitsSinceStart -
				getJobsGenerated() / 
				(getSumOfSleepTime() / (60000.0 * getMapper().getTimeUnitInMinutes())) ));
		return (jobsGenerated / timeUnitsSinceStart);
	}
	
	public synchronized double getActualAverage() {
		// Average wait per job in time units. With no jobs yet, the division yields NaN.
		return ( (getSumOfSleepTime() / (60000.0 * getMapper().getTimeUnitInMinutes())) / getJobsGenerated() );
	}
	
	

	public synchronized double getAcutualIterationAverage(){
		return ((double)getSumOfIteration()/getJobsGenerated());
	}
	
	public synchronized long getSumOfIteration(){
		return sumOfIteration;
	}
	
	public synchronized void setSumOfIteration(long sumOfIteration){
		this.sumOfIteration=sumOfIteration;
	}
	
	private GregorianCalendar getStartTime() {
		return startTime;
	}

	private void setStartTime(GregorianCalendar startTime) {
		this.startTime = startTime;
	}
	
	public Logger getLogger() {
		return logger;
	}

	public void setLogger( Logger logger ){
		this.logger = logger;
	}
	
	public synchronized int getJobsGeneratedNumber(){
		return jobsGenerated;
	}
	
	private synchronized void recordGeneration( long sleepTime, long iteration ) {
		jobsGenerated++;
		sumOfSleepTime += sleepTime;
		sumOfIteration += iteration;
	}
	
	private long getNextIteration(){
		return getJobInfo()[2];
	}
	
	private long generateJob(){

		long executionTime = getNextIteration();

		Job job = new Job((int)getJobInfo()[0], executionTime);
		getMapper().submitJob(job);
		getLogger().log( "Task generated from class: "+(int)getJobInfo()[0]+"\texecutionTime: "+executionTime );

		return executionTime;
	}

	public void run() {
		setStartTime(new GregorianCalendar());
		
		while(isAlive()) {
			long sleepTime;

			setNextJobInfo();
			try {
				sleepTime = getJobInfo()[1];
				Thread.sleep(sleepTime);
				// Checking again after the sleep keeps a job from being submitted once a stop was
				// requested during the wait.
				if(isAlive()) {
					long executionTime = generateJob();
					recordGeneration(sleepTime, executionTime);
				} else {
					getArrivalGenerator().closeLogger();
					return;
				}
			} catch (InterruptedException e) {
				// An interrupt while still alive drops the pending triple, and the loop then
				// fetches a new one.
				if (!isAlive()){
					getArrivalGenerator().closeLogger();
					return;
				}
				else
					e.printStackTrace();
			}		
		}
		getArrivalGenerator().closeLogger();
	}
}
