/*
 * Replays a recorded job trace against the mapper, shifted to a new start time. The constructor
 * reads the file: the first line starting with '@' gives the original start. Each later entry
 * becomes a node whose time is its offset from that start added to the new start, and the nodes
 * are kept in a list sorted by time. run() waits until the new start, then takes the nodes in
 * order, sleeping until each one's time before submitting its job. startThread and stopThread run
 * it on its own thread and end it.
 */
package generating;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import logging.Logger;

import mapping.Mapper;
import mapping.data.Job;

public class TestRepeater implements Runnable 
{
	/**
	 * Uses the default locale's date-time style, so recorded dates must be written in that same
	 * style.
	 */
	private static final DateFormat FORMATTER = DateFormat.getDateTimeInstance(); 
	private boolean alive = true;
    private LinkedList<GenerationNode> list =  new LinkedList<GenerationNode>();
    private GregorianCalendar startOfOriginalTest;
    private GregorianCalendar startOfNewTest;
    private Thread thisThread;
	private Mapper mapper;
	private Logger logger;

	public TestRepeater(String fileName, GregorianCalendar startOfThisTest, Mapper mapper){
		startOfNewTest = startOfThisTest;
		setMapper( mapper );		
		setLogger( new Logger( "generating" ) );
		FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String line = null;
        try {
			fileReader = new FileReader( new File( fileName ) );
            bufferedReader = new BufferedReader( fileReader );

            while( ( line = bufferedReader.readLine() ) != null ) {
            	// Lines before the first one starting with '@' are skipped. Two characters are
            	// dropped before the date. If no '@' line exists, startOfOriginalTest stays null.
            	if( line.trim().startsWith("@") ) {            		
            		startOfOriginalTest = convertStringToDate( line.trim().substring(2) );
            		break;
            	}
            }
            // At this point, we are right after the line holding the start of the original test.
            while( ( line = bufferedReader.readLine() ) != null ) {
            	// Blank lines and lines starting with '#' are skipped. Every other line must be a job
            	// entry.
            	if( line.trim().isEmpty() || line.trim().charAt(0)=='#' )
            		continue;
            	insertNode(line);
            }
         } catch( FileNotFoundException e ){
        	 e.printStackTrace();
         } catch( IOException e ){
        	 e.printStackTrace();
         } finally {
        	 try {
        		 if( bufferedReader != null ) bufferedReader.close();
        		 if( fileReader != null ) fileReader.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
         }
        
        System.out.print( list.toString() );        
	}
	
	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized void setAlive( boolean alive ) {
		this.alive = alive;
	}
	
	public Mapper getMapper() {
		return mapper;
	}

	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
	
	public Logger getLogger() {
		return logger;
	}

	public void setLogger( Logger logger ){
		this.logger = logger;
	}	
	
	public void startThread(){
		thisThread = new Thread( this );
		thisThread.start();
	}

	public void stopThread(){
		this.setAlive( false );
		// An interrupt during a node's sleep ends the replay without submitting that node.
		thisThread.interrupt();
		// Clearing the reference means stopThread must follow startThread exactly once: a second
		// call, or a call before starting, finds thisThread null.
		thisThread = null;
	}
		
	/*
	 * Generator starts here. It takes the first GenerationNode,
	 * If it hasn't passed yet, it sleeps until it's time to generate.
	 * If it has passed, it generates immediately.
	 */
	public void run() {
		GregorianCalendar now = new GregorianCalendar();
		// A new start that is already past ends the replay before anything is submitted.
		if( now.after( startOfNewTest ) ){
			System.out.print( "Problem" );
			return;
		}			
		
		try{
			// An interrupt during this wait is only printed, and the replay then starts early.
			Thread.sleep( startOfNewTest.getTimeInMillis()-now.getTimeInMillis() );
			getLogger().log( "" );
		} catch( InterruptedException e ) {
			e.printStackTrace();
		}
		long sleepTime = 0;
		while( isAlive() && !list.isEmpty() ) {
			GenerationNode node = list.remove();
			now = new GregorianCalendar();
			sleepTime = node.cal.getTimeInMillis()-now.getTimeInMillis();
			// Nodes already due still sleep 1 ms and are then submitted, so a late replay catches
			// up in order instead of dropping entries.
			if( sleepTime <= 0 )
				sleepTime = 1;
			try {
				Thread.sleep( sleepTime );
			} catch( InterruptedException e ) {
				e.printStackTrace();
				// An interrupt while still alive falls through and submits this node early.
				if( !isAlive() ) return;
			}
			generateJob( node.classID, node.executionTime );
		} 		
	}	
	
	private void generateJob(int classID, long executionTime) {

		Job job = new Job(classID, executionTime);
		getMapper().submitJob(job);
		System.out.println( "Task generated from class: "+classID+"\texecutionTime: "+executionTime );
		getLogger().log( "Task generated from class: "+classID+"\texecutionTime: "+executionTime );
	}
		
	/*
	 * Implementation of LinkedListSorted Data Structure to hold the generation information.
	 */

    public void insertNode(String line){		
		GregorianCalendar newCal = new GregorianCalendar();
		
		int index1=0, index2=0;
		// The loop body ends in return, so each line yields one entry: the first run of digits is
		// the class, the second is the execution time, and the text after the next '@' is the
		// date. A line lacking either run of digits or the '@' runs charAt past its end and throws
		// StringIndexOutOfBoundsException, which the constructor does not catch.
		for (int i=0; i < line.length(); i++ ){
			
			while( !Character.isDigit(line.charAt(i)) ) ++i;
			index1 = i;
			while( Character.isDigit(line.charAt(i)) ){
				index2 = i; ++i;
			}
			int classID = Integer.parseInt(line.substring(index1,index2+1));
			while( !Character.isDigit(line.charAt(i)) ) ++i;
			index1 = i;
			while( Character.isDigit(line.charAt(i)) ){
				index2 = i; ++i;
			}
			int executionTime =
				Integer.parseInt(line.substring(index1,index2+1));
			while( line.charAt(i) != '@' ) ++i;
			++i;
			GregorianCalendar originalCal = convertStringToDate( line.substring(i) );
			// An entry recorded 5000 ms after the original start is scheduled 5000 ms after the
			// new start.
			newCal.setTimeInMillis( startOfNewTest.getTimeInMillis()+(originalCal.getTimeInMillis()-startOfOriginalTest.getTimeInMillis()) );
			addSorted(newCal,classID,executionTime);
			return;
		}
	}



	private void addSorted(GregorianCalendar cal, int classID, long executionTime) {
		GenerationNode node = new GenerationNode(cal, classID, executionTime);
		if( list.isEmpty() ){ list.add( node ); return ; }
		// Inserting before the first strictly later node keeps the list in ascending time, with
		// equal times left in file order.
		for( int i=0; i < list.size() ; i++ )
			if( node.cal.before(list.get(i).cal) ){ list.add( i, node ); return; }
		list.add( node );				
	}
	
	public static class GenerationNode {
		GregorianCalendar cal;
		int classID;
		long executionTime;
		
		public GenerationNode(GregorianCalendar cal, int classID, long executionTime){
			this.cal = cal;
			this.classID = classID;
			this.executionTime = executionTime;
		}
		
		public String toString(){
			return "Task generated from class:"+classID+"\t"+"executionTime: "+executionTime+"\t a"+cal.getTime().toString()+"\n";
		}
	}

	/*
	 * Debug
	 */
	public static void main(String[] args) {	
	}
	
	// Parses a date string written in the default date-time format
	   public static GregorianCalendar convertStringToDate(String dateString) {
	      // On a ParseException the trace is printed, and d is still null when passed to setTime.
	      Date d = null;
	      try {
	         d = FORMATTER.parse(dateString);
	      } catch (ParseException e) {
	         e.printStackTrace();
	      }
	      GregorianCalendar cal = new GregorianCalendar();
	      cal.setTime(d);
	      return cal;
	   }		
}
