package generating;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes one line per job in the "class;arrival;iterations" format that FILE_READ_AG reads back.
 */
public class JobLogger {	
	
	private String filename;// The file name that the information will be saved.
	private int JobClass; // The Job class id that will be printed.
	private FileWriter filewriter; // The FileWriter of the file.
	private BufferedWriter bufferedwriter; // The BufferedWriter of the file.
	private final String REPORTS_FOLDER = "Reports"; // The folder the Log file will be saved.
	
	public JobLogger(String Filename, int Jobclass){

		setFilename(Filename);
		setJobClass(Jobclass);
		
	    try {
			// Passing false truncates any existing file. The Reports folder is made where missing.
			new File(REPORTS_FOLDER).mkdirs();
			setFileWriter(new FileWriter(REPORTS_FOLDER + "/" + getFilename() + ".jc", false));
		    setBufferedWriter(new BufferedWriter(getFileWriter()));

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Writes the information of a job in the Text File
	 * through the BufferedWriter. The format of the File is
	 * JobClass;Arrival TIme(milisec);Iteration
	 * 
	 * @param ArrivalTime A 'long' corresponding to the Ariving Time.
	 * @param Iterations  A 'long' corresponding to the Iteration number.
	 */
	
	public void logJob(long ArrivalTime,long Iterations){

		String jobinfo;
		// Example: class 3 with logJob(1500, 20) writes "3;1500;20".
		jobinfo = getJobClass() + ";" + ArrivalTime + ";" +
				  Iterations;
		
		try {
			getBufferedWriter().append(jobinfo +"\n");
			// Flushing after each line keeps the file complete even if closeStreams is never
			// called.
			getBufferedWriter().flush();

		} catch (IOException e) {			
			e.printStackTrace();
		}
		
	}

	private void setJobClass(int jobClass) {
		JobClass = jobClass;
	}

	private int getJobClass() {
		return JobClass;
	}

	private void setFilename(String fileName) {
		this.filename = fileName;
	}
	
	private String getFilename() {
		return filename;
	}

	private void setFileWriter(FileWriter fileWriter) {
		this.filewriter = fileWriter;
	}
	
	private FileWriter getFileWriter() {
		return filewriter;
	}
	
	private void setBufferedWriter(BufferedWriter bufferedWriter) {
		this.bufferedwriter = bufferedWriter;
	}
	
	private BufferedWriter getBufferedWriter() {
		return bufferedwriter;
	}
	
	/**
	 * closes the streams that writes the information in the Log File
	 */
	
	public void closeStreams(){
		try {
			getFileWriter().close();
			getBufferedWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
