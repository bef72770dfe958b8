/*
 * Writes tab-separated plain-text reports from the state held by a Mapper, and for the job-class
 * report also from a GeneratorsController. Each method opens its target file, which defaults to a
 * path under the Reports folder when the name is null, writes rows with a BufferedWriter and
 * closes the writer before the underlying FileWriter. The job-class report pairs class number i in
 * the mapper with generator i-1 in the controller, so both must describe the same classes in the
 * same order. The statistics report handles its own I/O errors, while the other two report them to
 * the caller.
 */
package logging;

import generating.GeneratorsController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import mapping.Mapper;

public class Reporter {

	/**
	 * Relative folder, resolved against the working directory; it must already exist or opening a
	 * report file there fails.
	 */
	private final static String REPORTS_FOLDER = "Reports";
	/**
	 * One formatter shared by all calls, giving times such as 2020-01-31 14:05:09.
	 */
	private static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	/**
	 * A utility method to generate a tab-separated report about the job classes
	 */
	public static void generateReportAboutJobClasses(Mapper mapper ,  GeneratorsController controller , String fileName ) throws IOException  {		
		
		//The headers of the report
		String jobClassesHeaders[] = new String[] { "Class ID" , 
												   "Number of Jobs" , 
												   "Arrival Rate" , 
												   "Actual Arrival Rate" , 
												   "executionTime" , 
												   "Actual executionTime" , 
												   "T/O" , 
												   "Waiting Time" , 
												   "Waiting Time-T/O" , 
												   "Communication Time" , 
												   "Communication Time-T/O" , 
												   "Response Time (R.T.)" , 
												   "R.T.-T/O" , 
												   "R.T.(TU)" , 
												   "R.T.-T/O (TU)"};
		
		// A null name selects the default report path.
		if (fileName == null)
			fileName = REPORTS_FOLDER + "/jobClasses.txt";

		//Open the file for writing
		FileWriter fileWriter = new FileWriter( new File(fileName));
		
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		int i;
		// Every header but the last is followed by a tab; the loop leaves i at length-1, so the
		// last header ends the line with a newline.
		for (i = 0 ; i < jobClassesHeaders.length-1 ; i++)
			bufferedWriter.append(jobClassesHeaders[i] + "\t");
		
		bufferedWriter.append(jobClassesHeaders[i] + "\n");
		
		// Job classes are numbered from 1 up to the table size, while the generators array starts
		// at 0, hence i-1; with three classes, class 3 reads generators[2].
		for (i=1 ; i <= mapper.getClassesTable().size()  ; i++) {
			bufferedWriter.append(mapper.getClassesTable().get(i).getIndex() + "\t");
			bufferedWriter.append(controller.getGenerators()[i-1].getJobsGeneratedNumber() + "\t");
			bufferedWriter.append(mapper.getJobClass(i).getArrivalRate() + "\t");
			bufferedWriter.append(controller.getGenerators()[i-1].getActualRate() + "\t");
			bufferedWriter.append(mapper.getJobClass(i).getexecutionTime() + "\t");
			bufferedWriter.append(controller.getGenerators()[i-1].getAcutualIterationAverage() + "\t");
			bufferedWriter.append(mapper.getJobsTable().getTimeOutedJobsCount(i) + "\t");
			// The table reports this delay in milliseconds, so dividing by 1000.0 gives seconds in
			// floating point.
			bufferedWriter.append(mapper.getJobsTable().getSchedulingDelayInMilliSeconds(i)/1000.0 + "\t");
			bufferedWriter.append(mapper.getJobsTable().getSchedulingDelayInMilliSecondsIncludingTimedOut(i)/1000.0 + "\t");
			bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSeconds(i) + "\t");
			bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSecondsIncludingTimedOut(i) + "\t");
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds(i) + "\t");
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut(i) + "\t");
			// Converts seconds to time units: with a 2-minute time unit, a 120-second response
			// time becomes 120/(2*60.0) = 1.0.
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds(i)/(mapper.getTimeUnitInMinutes()*60.0) + "\t");
			bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut(i)/(mapper.getTimeUnitInMinutes()*60.0) + "\n");
		}
		
		// Totals row: "All" plus six dashes fill the seven per-class columns, then eight overall
		// values fill the rest, matching the fifteen headers.
		bufferedWriter.append("All\t"); 
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append("-\t");
		bufferedWriter.append(mapper.getJobsTable().getSchedulingDelayInMilliSeconds()/1000.0 + "\t");
		bufferedWriter.append(mapper.getJobsTable().getSchedulingDelayInMilliSecondsIncludingTimedOut()/1000.0 + "\t");
		bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSeconds() + "\t");
		bufferedWriter.append(mapper.getJobsTable().getCommunicationDelayInSecondsIncludingTimedOut() + "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds() + "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut() + "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSeconds()/(mapper.getTimeUnitInMinutes()*60.0) + "\t");
		bufferedWriter.append(mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut()/(mapper.getTimeUnitInMinutes()*60.0) + "\n");
		
		// Closing the buffered writer flushes the rows into the file before the FileWriter is
		// closed.
		if (bufferedWriter != null)
			bufferedWriter.close();
		if (fileWriter != null)
			fileWriter.close();
		
	}
	

	//The following method is for generating a general statistics report
	public static void generateReportAboutSystemStatistics(Mapper mapper , String fileName ) {
		
		// Unlike the job-class report, this method throws nothing; every I/O error is printed and
		// swallowed.
		if (fileName == null)
			fileName = REPORTS_FOLDER + "/statistics.txt";

		//Open the file for writing
		FileWriter fileWriter = null;
		// If the file cannot be opened, nothing is written and the method returns at once.
		try {
			fileWriter = new FileWriter( new File(fileName));
		} catch (IOException e) {			
			e.printStackTrace();
			return;
		}
		
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		
		try {
			
			bufferedWriter.append("Scheduling Scheme:\t" + mapper.getMappingScheme().getDescription() + "\n");
			bufferedWriter.append("Start Time:\t" + dateFormatter.format(mapper.getStartTime().getTime() ) + "\n");
			bufferedWriter.append("Stop Time:\t");
			// A null stop time is reported as a run still in progress rather than formatted.
			if (mapper.getStopTime() == null)
				bufferedWriter.append("Still Running\n");
			else 
				bufferedWriter.append(dateFormatter.format(mapper.getStopTime().getTime()) + "\n");
			bufferedWriter.append("Duration:\t" + mapper.getTimeElapsedInTimeUnits() + " Time Units\n");
			bufferedWriter.append("Minutes Per Time Units:\t" + mapper.getTimeUnitInMinutes() + "\tminute(s)\n");						
			// Here the waiting time stays in milliseconds, unlike the job-class report, which
			// shows it in seconds.
			bufferedWriter.append("Waiting Time\t" + mapper.getJobsTable().getSchedulingDelayInMilliSeconds() + "\tmilliseconds\n");
			bufferedWriter.append("Waiting Time with timed out jobs\t" + mapper.getJobsTable().getSchedulingDelayInMilliSecondsIncludingTimedOut() + "\tmilliseconds\n");
			bufferedWriter.append("Communication Delay\t" + mapper.getJobsTable().getCommunicationDelayInSeconds() + "\tseconds\n");
			bufferedWriter.append("Communication Delay With timed out jobs\t" + mapper.getJobsTable().getCommunicationDelayInSecondsIncludingTimedOut() + "\tseconds\n");										
			bufferedWriter.append("Resonse Time:\t" + mapper.getJobsTable().getResponseTimeInSeconds() + "\tseconds\n");										
			bufferedWriter.append("Resonse Time with timed out jobs:\t" + mapper.getJobsTable().getResponseTimeInSecondsIncludingTimedOut() + "\tseconds\n");
			bufferedWriter.append("Mean Failure Periods\t"  + mapper.getServersTable().getFailurePeriodsMeanOfAllServersInMinutes() + "\tminutes\n");
			bufferedWriter.append("Mean Up-time\t" + mapper.getServersTable().getUpTimeMeanOfAllServersInMinutes() + "\tminutes\n");
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally { 
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		
	}	
	
	/**
	 * Writes the ideal and the actual matrix from the mapper one after the other, each row on its
	 * own line with every value followed by a tab.
	 */
	public static void generateReportOfMue( Mapper mapper , String fileName ) throws IOException {
		
		
		if (fileName == null)
			fileName = REPORTS_FOLDER + "/Mue.txt";

		//Open the file for writing
		FileWriter fileWriter = new FileWriter( new File(fileName));
		
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

		//Construct the two matricies
		double[][] mue =  mapper.constructMueMatrix();		
		// Both matrices are built before any writing, so a failure here leaves the file created
		// but empty.
		double[][] actualMue = mapper.constructActualMueMatrix();

		try {
			bufferedWriter.append("Ideal Matrix\n");
			for (int i=0 ; i < mue.length ; i++) {				
				for (int j=0 ; j < mue[i].length ; j++) {					
					bufferedWriter.append(mue[i][j] + "\t");				
				}
				bufferedWriter.append("\n");
			}
			
			// Three blank lines set the actual matrix apart from the ideal one.
			bufferedWriter.append("\n\n\nActual Matrix\n");
			for (int i=0 ; i < actualMue.length ; i++) {				
				for (int j=0 ; j < actualMue[i].length ; j++) {					
					bufferedWriter.append(actualMue[i][j] + "\t");				
				}
				bufferedWriter.append("\n");
			}			
						
		} catch (IOException e) {
			// A write failure reaches the caller as a new IOException, after the finally block has
			// closed the writers.
			throw (new IOException());
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		
	}
	
}
