/*
 * Replays jobs recorded in a text file whose lines read class;arrival ms;execution, separated by
 * ';'. The constructor opens the reader, and getNextJobInfo has findInfo consume one line per
 * call. Only a line for the matching class overwrites the stored arrival and execution values,
 * which are returned with this generator's class index. At end of file the reader is reopened, so
 * the trace repeats.
 */
package bradato;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import mapping.Mapper;
import mapping.data.JobClass;

/**
 * 
 * In this ArrivalGenerator an example of an outside input source is given, in this case, a
 * Text Input File. The file must contain in every line 3 numbers, seperated with ";" :
 * JobClass;Arrival TIme(milisec);Iteration.
 *
 */

public class FILE_READ_AG extends ArrivalGenerator{

	
    private Mapper mapper;
    private JobClass jobclass;
    private String filename;  // The sourcefile you want to use as input.
    private long ArrivalTime;
    private long executionTime;
    /**
     * Stays open across calls, so each findInfo call continues from the line after the previous
     * one.
     */
    private BufferedReader file;
    
    public FILE_READ_AG(JobClass jobClass, Mapper mapper, String filename){
    	setMapper( mapper );
        setDescription("FILE_READ_AG");
    	setJobClass(jobClass);
    	setFilename(filename);    	
    	setArrivalTime(0);    	    	
    	setexecutionTime(0);
    	
        try {        	
			setBufferedReader(new BufferedReader(new FileReader(getFilename())));
		} catch (IOException e) {
			e.printStackTrace();
		}

    }
    
    protected void setBufferedReader(BufferedReader bufferedReader){
    	file = bufferedReader;
    }
    
    protected BufferedReader getBufferedReader(){
    	return file;
    }
    
    protected String getFilename() {
		return filename;
	}


	protected void setFilename(String fileName) {
		this.filename = fileName;
	}


	protected long getArrivalTime() {
		return ArrivalTime;
	}


	protected void setArrivalTime(long ArrivalTime) {
		this.ArrivalTime = ArrivalTime;
	}


	protected long getexecutionTime() {
		return executionTime;
	}


	protected void setexecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}


	protected Mapper getMapper() {
		return mapper;
	}


	protected void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}


	protected JobClass getJobClass() {
		return jobclass;
	}


	protected void setJobClass(JobClass jobClass) {
		this.jobclass = jobClass;
	}


	public void findInfo(int JobClassId) throws IOException{    	  

    	
    	try {
    		
    		String currentLine;
    		// Trace for "2;1500;40": the first scan stops with endofJc at 2, so jc is "2". The
    		// second scan starts at index 3 and stops with endofArriv at 7, so the arrival is
    		// substring(2,6), "1500", and the execution is "40".
    		if((currentLine = file.readLine()) != null){
    			int endofJc=0;
    			int endofArriv=0;
    			
    			while(currentLine.charAt(endofJc++)!=';');
    			String jc = currentLine.substring(0, endofJc-1).trim();

    				endofArriv = endofJc + 1;
    			
    			// A line for another class changes nothing, so this call keeps the values from the
    			// last matching line. A field that is not a number throws NumberFormatException,
    			// which is not caught here.
    			if (Integer.parseInt(jc) == JobClassId){
    				            	    		
    				while(currentLine.charAt(endofArriv++) != ';');
    				
    				String arriv = currentLine.substring(endofJc, endofArriv-1).trim();
        			setArrivalTime(Long.parseLong(arriv));
        			
        			String iter = currentLine.substring(endofArriv).trim();

            		setexecutionTime(Long.parseLong(iter));


    			 }
    		}else{
    			
                // At end of input, reopening sends the next call back to the first line, and this
                // call keeps the earlier values.
                file.close();
                setBufferedReader(new BufferedReader(new FileReader(getFilename())));

    		}
        		
        		


		} catch (IOException e) {
			e.printStackTrace();
		}    	

    }
    
	public long[] getNextJobInfo() {
		long JobInfo[] = new long[3];

    	try {
    		        
            findInfo(getJobClass().getIndex());			
		} catch (IOException e) {
			e.printStackTrace();
		}
		JobInfo[0] = getJobClass().getIndex();
		JobInfo[1] = getArrivalTime();
		JobInfo[2] = getexecutionTime();
		
    	
		return JobInfo;
	}
	
	public void closeLogger(){
		
	}

}
