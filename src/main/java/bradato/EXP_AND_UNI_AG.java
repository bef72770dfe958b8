package bradato;

import java.util.Random;

import generating.JobLogger;
import mapping.Mapper;
import mapping.data.JobClass;

/**
 * Delays drawn from the exponential distribution with mean one time unit / the class's arrival
 * rate, and execution times uniform from half to one and a half times the class's execution
 * time. Each job given is logged to the class's .jc file under Reports, which is begun with the
 * first job.
 */
public class EXP_AND_UNI_AG extends ArrivalGenerator {
	private JobClass jobClass;
	private Mapper mapper;
	private Random random = new Random();
	private JobLogger jobLogger;

	public EXP_AND_UNI_AG(JobClass jobClass, Mapper mapper) {
		setDescription("EXP_AND_UNI_AG");
		this.jobClass = jobClass;
		this.mapper = mapper;
	}

	public synchronized long[] getNextJobInfo() {
		double meanDelay = mapper.getTimeUnitInMinutes() * 60000.0 / jobClass.getArrivalRate();
		long delay = Math.round(-Math.log(1 - random.nextDouble()) * meanDelay);
		long executionTime = Math.round(jobClass.getexecutionTime() * (0.5 + random.nextDouble()));
		if (jobLogger == null)
			jobLogger = new JobLogger("class" + jobClass.getIndex(), jobClass.getIndex());
		jobLogger.logJob(delay, executionTime);
		return new long[] { jobClass.getIndex(), delay, executionTime };
	}

	public synchronized void closeLogger() {
		if (jobLogger != null)
			jobLogger.closeStreams();
		jobLogger = null;
	}
}
