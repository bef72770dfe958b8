package pulling.availability_predection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;

/**
 * This class takes care of getting the CPU readings, making predictions, and reporting new readings to the mapper.<p>
 */
public class AvailabilityManager implements Runnable {
	//Class Fields
	
	//template variables
	/**
	 * The constant value that refers to an unknown reading value
	 */
	private final double UNKNOWN = -1;
	/**
	 * The minimum time resolution that may be set<p>
	 * Default value: 1 minutes
	 */
	private final int MINIMUM_TIME_RESOLUTION = 1;
	/**
	 * The minimum time between two readings<p>
	 * Default value: 1 minutes
	 */
	private final int MINIMUM_TIME_BETWEEN_READINGS = 1;
	
	/**
	 * An array containing the readings within a certain time period.<p>
	 *  Initially all the values will be {@link #UNKNOWN}.
	 */
	private double[] readings;
	
	//readings distribution variables
	/**
	 * true: system is being monitored several times within on system tick time so that an accurate system reading may be recorded<p>
	 * false: system is being monitored once at the end of a system tick<p>
	 * Default value: true
	 */
	private boolean distributedReadingsMode = true;
	/**
	 * The time resolution used when monitoring the system; in minutes<p>
	 * Default value: 10 minute
	 * @see #MINIMUM_TIME_RESOLUTION
	 * @see #MINIMUM_TIME_BETWEEN_READINGS
	 */
	private int timeresolution = 10;
	/**
	 * An integer indicating the frequency of readings taken by the system within each system tick of time:<p>
	 * readingFrequency = systick time / time between reading
	 * Default value: 5
	 */
	private int readingFrequency = 5;
	
	/**
	 * An object that manages readings and historical data and provides services.<p>
	 */
	private AvailabilityLogger logger;
	/**
	 * true: the thread is alive (running)<p>
	 * false: the thread is not alive (not running)
	 */
	private boolean alive = true;
	/**
	 * The object representing the thread that the object of this class may run
	 */
	private Thread thisThread;
	//information about mapper
	/**
	 * The host name of the mapper computer, to which the availability readings are sent, so that the mapper does the scheduling.
	 */
	private String mapperHostName;
	/**
	 * The port at which the mapper is waiting to receive availability-reading updates from AvailabilityManager objects<br>
	 * Default value: 37933
	 */
	private int availablityPort = 37933;
	
	//prediction mode variables
	/**
	 * The prediction mode that the system should work according: weighted mean; recursive<p>
	 */
	private int mode = WEIGHTED_MEAN;
	/**
	 * The prediction mode flag indicating the system should work according to weighted mean algorithm {@link #getEstimatedAvailability(GregorianCalendar)}
	 */
	public static int WEIGHTED_MEAN = 0;
	/**
	 * The weights to be used in weighted mean mode;<p>
	 * Default: [0.4,0.3,0.2,0.1]
	 */
	private double[] weights = {0.4,0.3,0.2,0.1};
	/**
	 * The prediction mode flag indicating the system should work according to prediction using recursive algorithm {@link #getEstimatedAvailability(GregorianCalendar)}
	 */
	public static int RECURSIVE = 1;
	/**
	 * The recursive model's c constant<p>
	 * 0<..<1<p>
	 * Default value: 0.5
	 */
	private double c = 0.5;
	/**
	 * The previous estimation involved when using the recursive model 
	 */
	private double previousEstimation = 0.5;
	
	//Constructors
	/**
	 * Creates an object which does default settings, some of which might need setting later, mainly host name
	 */
	public AvailabilityManager(){
		// The resolution keeps its default of 10, and the logger keeps as many past readings as
		// there are weights, 4 by default.
		this.setLogger(new AvailabilityLogger(getTimeresolution(),getPastReadingsCount()));
		// With no host given, the mapper is this machine; this is null if the local host name
		// can't be resolved.
		this.setMapperHostName(getLocalAddress());
		this.setAlive(true);
		initReadings();
	}
	/**
	 * Creates an object using the specified system tick size, and default (weighted mean mode)
	 * @param timeresolution
	 * 		The specified time of system tick
	 * @param mapperHostName
	 * 		The specified mapper host name 
	 */
	public AvailabilityManager(int timeresolution, String mapperHostName){
		// The resolution is set before the logger exists, so setTimeresolution skips the logger
		// update and the logger is then built with the new value.
		setTimeresolution(timeresolution);
		this.setLogger(new AvailabilityLogger(getTimeresolution(),getPastReadingsCount()));
		this.setMapperHostName(mapperHostName);
		this.setAlive(true);
		initReadings();
	}
	
	/**
	 * Creates an object using the specified time resolution, and mode
	 * @param timeresolution
	 * 		The specified time resolution
	 * @param mapperHostName
	 * 		The specified mapper host name
	 * @param mode
	 * 		The specified prediction mode
	 */
	public AvailabilityManager(int timeresolution, String mapperHostName, int mode) {
		setTimeresolution(timeresolution);
		if(mode == RECURSIVE){
			this.setMode(RECURSIVE);
			// The recursive model only reads index 1, so the logger keeps a single past reading.
			this.setLogger(new AvailabilityLogger(getTimeresolution(), 1));
		}
		else{//default mode: weighted mean
			this.setMode(WEIGHTED_MEAN);
			this.setLogger(new AvailabilityLogger(getTimeresolution(),getPastReadingsCount()));
		}
		this.setMapperHostName(mapperHostName);
		this.setAlive(true);
		initReadings();
	}
	
	/**
	 * {@link #AvailabilityManager(int, String, int)} specifying recursive mode, with the given C constant
	 * @param timeresolution
	 * @param mapperHostName
	 * @param c
	 * 		The recursive mode C constant
	 */
	public AvailabilityManager(int timeresolution, String mapperHostName, double c) {
		setTimeresolution(timeresolution);
		this.setMode(RECURSIVE);
		this.setC(c);
		this.setLogger(new AvailabilityLogger(getTimeresolution(), 1));
		this.setMapperHostName(mapperHostName);
		this.setAlive(true);
		initReadings();
	}
	
	/**
	 * {@link #AvailabilityManager(int, String, int)} specifying weighted mean mode, and that given weights array; if given weights are null then default weights are used:
	 * [0.4,0.3,0.2,0.1];
	 * @param timeresolution
	 * @param mapperHostName
	 * @param weights
	 */
	public AvailabilityManager(int timeresolution, String mapperHostName, double weights[]) {
		setTimeresolution(timeresolution);
		this.setMode(WEIGHTED_MEAN);
		// null keeps the default weights.
		if(weights != null)
			this.setWeights(weights);
		this.setLogger(new AvailabilityLogger(getTimeresolution(), getPastReadingsCount()));
		this.setMapperHostName(mapperHostName);
		this.setAlive(true);
		initReadings();
	}
	
	//availability manager controls
	/**
	 * Starts the thread of this object; the run method
	 */
	public void startThread(){
		this.setAlive(true);
		thisThread = new Thread(this);
		thisThread.start();
	}
	/**
	 * Stops the thread of this object by setting alive to false, then sets thisThread to null<p>
	 * <b>Note:</b> Nesting calls are allowed, for this reason the alive flag is checked by this method, if the alive flag was initially true then the thread must have been
	 * sleeping so it's interrupted, and set to null, to make the garbage collector collect the thread object;<br>
	 * if the alive flag isn't initially true, then thisThread isn't touched.
	 */
	public void stopThread(){
		// Read before clearing, so a second call sees false and leaves thisThread alone instead of
		// interrupting null.
		boolean wasAlive = isAlive(); 
		this.setAlive(false);
		if(wasAlive){
			// The interrupt wakes run from Thread.sleep; run then sees alive is false and returns.
			thisThread.interrupt();
			thisThread = null;
		}
	}
	
	//getters and setters
	/**
	 * Gets the logger used by this object, the logger manages the storage of readings
	 * @return
	 * 		the logger used by this object
	 */
	public AvailabilityLogger getLogger() {
		return logger;
	}
	/**
	 * Sets the logger used by this object to manage the storage of and access to readings;
	 * @param logger
	 * 		the logger used by this object
	 */
	public void setLogger(AvailabilityLogger logger) {
		this.logger = logger;
	}
	public boolean isAlive() {
		return alive;
	}
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	/**
	 * Checks if this object is reading within system tick time for more than once (true) or just once (false)
	 * @return
	 * 		true: system is being monitored several times within on system tick time so that an accurate system reading may be recorded<p>
	 * 		false: system is being monitored once at the end of a system tick<p>
	 * 		Default value: true
	 */
	public boolean isDistributedReadingsMode() {
		return distributedReadingsMode;
	}
	/**
	 * Sets this object into a mode determining if it will be reading from the system more than once within a certain readings period (system tick time),
	 * forcing the system to wait untill the end of the readings cycle (end of system tick time) before reporting it.
	 * @param distributedReadingsMode
	 * 		true: system is being monitored several times within on system tick time so that an accurate system reading may be recorded<p>
	 * 		<i><b>Be careful with true:</b> be sure to specify and appropriate time resolution and reading frequency, and top of that
	 * 		these settings are not going to take place before the next system tick.</i><p>
	 * 		false: system is being monitored once at the end of a system tick
	 */
	public void setDistributedReadingsMode(boolean distributedReadingsMode) {
		this.distributedReadingsMode = distributedReadingsMode;
		// false means one reading at the end of each tick. The array size changes only at the next
		// initReadings, that is, the next tick.
		if(!this.distributedReadingsMode){
			this.setReadingFrequency(1);
		}
	}
	public int getTimeresolution() {
		return timeresolution;
	}
	public void setTimeresolution(int timeresolution) {
		// Values below 1 are rejected and the old value is kept. The logger is updated only once
		// it exists, so constructors can call this first.
		if(timeresolution >= MINIMUM_TIME_RESOLUTION){
			this.timeresolution = timeresolution;
			if(this.getLogger()!=null){
				this.getLogger().setTimeresolution(timeresolution);
			}
		}
		else{
			System.out.println("Could not set time resolution; Time resolution is: " + getTimeresolution());
		}
	}
	public int getReadingFrequency() {
		return readingFrequency;
	}
	/**
	 * Sets the number of readings taken from the system within a system tick time.<p>
	 * If replacing the current reading frequency with this value doesn't make the interval between two readings less than {@link #MINIMUM_TIME_BETWEEN_READINGS},
	 * then the new reading frequency is set, otherwise a message is printed.
	 * @param readingFrequency
	 */
	public void setReadingFrequency(int readingFrequency) {
		// The > 0 check prevents division by zero. Integer division applies: with a 10 minute
		// resolution, frequency 10 gives 1 and is accepted, while frequency 11 gives 0 and is
		// rejected. Changing the resolution later doesn't recheck the frequency.
		if(readingFrequency > 0 && this.getTimeresolution()/readingFrequency >= MINIMUM_TIME_BETWEEN_READINGS)
			this.readingFrequency = readingFrequency;
		else
			System.out.println("Could not set readings frequency; Reading Frequency is: " + this.getReadingFrequency());
		
	}
	public String getMapperHostName() {
		return mapperHostName;
	}
	public void setMapperHostName(String mapperHostName) {
		this.mapperHostName = mapperHostName;
	}
	public int getAvailablityPort() {
		return availablityPort;
	}
	public void setAvailablityPort(int availablityPort) {
		this.availablityPort = availablityPort;
	}
	/**
	 * Gets the prediction mode that this object is using; currently supports {@link AvailabilityManager#WEIGHTED_MEAN} and {@link AvailabilityManager#RECURSIVE} modes.
	 * @return the current mode flag: {@link AvailabilityManager#WEIGHTED_MEAN} or {@link AvailabilityManager#RECURSIVE}
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * Sets the prediction mode that this object uses; currently there are two modes: {@link AvailabilityManager#WEIGHTED_MEAN} and {@link AvailabilityManager#RECURSIVE} modes
	 * @param mode
	 * 		The mode flag to set this object to, which is: {@link AvailabilityManager#WEIGHTED_MEAN} or {@link AvailabilityManager#RECURSIVE}
	 */
	public void setMode(int mode) {
		// Any unknown flag falls back to WEIGHTED_MEAN.
		if(mode == WEIGHTED_MEAN || mode == RECURSIVE )
			this.mode = mode;
		else
			this.mode = WEIGHTED_MEAN;//set to default mode
	}
	/**
	 * Gets the number of past readings the prediction will consider is its calculation; depends on the weights used
	 * @return
	 * 		Length of weights array
	 */
	public int getPastReadingsCount(){
		return this.weights.length;
	}
	public double[] getWeights() {
		return weights;
	}
	public void setWeights(double[] weights) {
		// The array is stored by reference, so later edits by the caller change the predictions.
		this.weights = weights;
	}
	public double getC() {
		return c;
	}
	public void setC(double c) {
		this.c = c;
	}
	public double getPreviousEstimation() {
		return previousEstimation;
	}
	public void setPreviousEstimation(double previousEstimation) {
		this.previousEstimation = previousEstimation;
	}
	
	//readings handling
	public void initReadings(){
		// One slot per reading in a tick, all UNKNOWN, so getAverage skips slots that were never
		// filled.
		readings = new double[getReadingFrequency()];
		for (int i=0; i<readings.length; i++){
			readings[i]=UNKNOWN;
		}
	}
	/**
	 * Takes the average of the readings under readings array which haven't been assigned to UNKNOWN.<br><b>Prerequesites:</b> this should not be called when {@link #readings} is empty, that is all still UNKNOWN
	 * @return The average of the values already assigned in readings array, i.e. not UNKNOWN.
	 */
	public double getAverage(){
		double average = 0;
		int assignedCount = 0;
		for(int i=0; i<readings.length; i++){
			// A reading equal to -1 can't be told apart from an empty slot and is left out.
			if(readings[i] != UNKNOWN){
				average += readings[i];
				assignedCount++;
			}
		}
		// With no assigned slot this divides 0.0 by 0 and gives NaN, not an exception.
		average = average / assignedCount;
		return average;
	}
	
	//prediction
	/**
	 * Calculates the estimated availability for a certain date using the current prediction mode (weighted mean or recursive)
	 * @param cal
	 * 		The date to estimate the availability for
	 * @return The estimated availability, or -1 if the mode is unknown
	 */
	public double getEstimatedAvailability(GregorianCalendar cal){
		double estimatedAvailability = -1;
		if(getMode() == WEIGHTED_MEAN){
			double deviser = 0.0, sum = 0.0;
			for(int i = 1; i <= getPastReadingsCount(); i++){
				// getReading index i is paired with weights[i-1], so the first weight applies to
				// index 1. Dividing by the weight sum means the weights need not add to 1.
				// Readings 0.8, 0.6, 0.5 and 0.4 with the default weights give 0.32+0.18+0.10+0.04
				// = 0.64, divided by 1.0.
				sum += getLogger().getReading(i, WeekDay.getWeekDay(cal),TimeStamp.getTimeStamp(cal))*getWeights()[i-1];
				deviser += getWeights()[i-1];
			}
			estimatedAvailability = sum / (deviser);
		}else if(getMode() == RECURSIVE){
			// Each call feeds its result into the next, so two calls for the same date give
			// different values. With c = 0.5, a previous estimate of 0.5 and a reading of 0.9, the
			// result is 0.7, which becomes the next previous estimate.
			estimatedAvailability =  getC() * getPreviousEstimation() + (1.0 - getC()) * getLogger().getReading(1, WeekDay.getWeekDay(cal), TimeStamp.getTimeStamp(cal));
			setPreviousEstimation(estimatedAvailability);
		}
		return estimatedAvailability;
	}
	
	//run
	/**
	 * true when the last computed sleep time was cut short at midnight
	 */
	private boolean midnightHasJustPassed = false;
	/**
	 * Starts sampling the machine readings, and updating the text file with any new entry in memory
	 */
	public void run(){
		// The history file is prepared once, before the first tick.
		getLogger().initHistoryFile();
		boolean firstTime=true;
		while(isAlive()){
			// The array is rebuilt every tick, so a new reading frequency takes effect from the
			// next tick and values never carry over between ticks.
			initReadings();
			{//readings reading and updating readings array
				int i = 0;
				if(firstTime){
					// skip the readings of the current system tick that have already passed
					i = (int)(getSleepTimeTillNextSystemTick()/((double)getTimeresolution()/getReadingFrequency()*60*1000));
					i = getReadingFrequency() - i -1;	
					firstTime = false;
				}else{
					i = 0;
				}
				for(;i<getReadingFrequency();i++){
					try {
						long timeTillNextReading = getSleepTimeTillNextReading();
						// Sleeps until the next midnight-based reading boundary, so readings stay
						// aligned however long the previous step took.
						Thread.sleep(timeTillNextReading);
						readings[i] = CPU_Usage.getSystemIdlePercentage();
						// When the sleep was cut at midnight, the remaining slots are abandoned so
						// the tick is logged under the day that just ended. getAverage ignores the
						// UNKNOWN slots left behind.
						if(midnightHasJustPassed) i = getReadingFrequency();
					} catch (InterruptedException e) {
						// An interrupt from stopThread ends the run. Any other interrupt only
						// skips that slot, which stays UNKNOWN, and the loop goes on.
						if(!isAlive()) return;
					}
				}
			}
			
			{//logging
				// Otherwise the reading is stamped with the start of the tick just ended. Logging
				// at 9:10 with a 10 minute resolution records 9:00.
				GregorianCalendar now = new GregorianCalendar();
				// After a midnight cut the stamp becomes 23:59 of the previous day, so WeekDay and
				// TimeStamp both refer to the day the readings were taken in.
				if(midnightHasJustPassed){
					now.set(GregorianCalendar.HOUR_OF_DAY, 0);
					now.set(GregorianCalendar.MINUTE, 0);
					now.set(GregorianCalendar.SECOND, 0);
					now.set(GregorianCalendar.MILLISECOND, 0);
					now.add(GregorianCalendar.MINUTE, -1);
				}//this is a technique for making sure that the old timeStamp will be recorded in the old week day
				else now.add(GregorianCalendar.MINUTE, -1*getTimeresolution());
				// An IOException here skips sending this tick's reading; the loop continues with
				// the next tick.
				try{
					TimeStamp ts = new TimeStamp(now.get(GregorianCalendar.HOUR_OF_DAY),now.get(GregorianCalendar.MINUTE));
					logger.insertNewReading(this.getAverage(), WeekDay.getWeekDay(now), ts);
					notifyMapperWithThenNewAvailability(this.getAverage());
					System.out.println("A reading has been logged and sent: "+this.getAverage()+" for "+ts.toString());
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
			}
		}
	}
	
	//private helper methods
	/**
	 * Prints the given calendar
	 * @param cal
	 */
	public static void print(GregorianCalendar cal){
		System.out.println(cal.getTime().toString());
	}
	
	/**
	 * Calculates the time in milliseconds that separates current time from the next multiple of system tick size, from the beginning of the day<br>
	 * For example, if now it's 9:05, and readings are taken every 10 minutes, then the next tick in the day comes at 9:10,<br>
	 * thus this method returns 5 minutes in milliseconds<br>
	 * Another example, if now it's 9:12, and readings are taken every 10 minutes then this method returns 8 minutes in milliseconds 
	 * @return
	 * 		the sleep time, at most the time till midnight
	 */
	private long getSleepTimeTillNextSystemTick(){
		double tickLengthInMinutes = getTimeresolution();
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		GregorianCalendar now = new GregorianCalendar();
		long diff = now.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		double ticksInDiff = diff/(tickLengthInMinutes*60*1000);
		double sleepTime = (Math.ceil(ticksInDiff)-ticksInDiff)*tickLengthInMinutes*60*1000;
		// Capped at the time till midnight, so the first-tick slot count in run never spans a day
		// boundary. When now is exactly on a tick, ceil equals the value and the result is 0.
		return min(Math.round(sleepTime),getTimeTillMidnight(now));
	}
	/**
	 * Calculates the time in milliseconds that separates current time from the next multiple of the reading period, from the beginning of the day<br>
	 * The reading period is the system tick size divided by the reading frequency; for example, with a 10 minute tick and 2 readings per tick,
	 * if now it's 9:03 then the next reading comes at 9:05, thus this method returns 2 minutes in milliseconds<br>
	 * If midnight comes first, the time till midnight is returned and {@link #midnightHasJustPassed} is set.
	 * @return
	 * 		the sleep time till the next reading
	 */
	private long getSleepTimeTillNextReading(){
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		GregorianCalendar now = new GregorianCalendar();
		long diff = now.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		// Kept as a double: 10 minutes with frequency 4 gives a 2.5 minute period, not 2. Readings
		// fall on multiples of this period counted from midnight.
		double readingPeriod = (double)getTimeresolution()/getReadingFrequency();
		double readingsPerioudsInDiff = diff/(readingPeriod*60*1000);
		double sleepTime = (Math.ceil(readingsPerioudsInDiff)-readingsPerioudsInDiff)*readingPeriod*60*1000;
		// Uses <= so a reading falling exactly on midnight is flagged too. run reads the flag
		// after the sleep returns, so it is set on every call, true or false.
		if(getTimeTillMidnight(now) <= Math.round(sleepTime)){
			midnightHasJustPassed = true;
			System.out.println("Midnight :D:D:D");
			return getTimeTillMidnight(now);
		}
		else{
			midnightHasJustPassed = false;
			return Math.round(sleepTime);
		}
	}
	/**
	 * Finds out the difference in millisecond between the given date and the upcoming midnight
	 * @param cal
	 * @return
	 * 		the milliseconds till the next midnight
	 */
	private long getTimeTillMidnight(GregorianCalendar cal){
		GregorianCalendar nextMidnight = (GregorianCalendar)cal.clone();
		nextMidnight.set(GregorianCalendar.HOUR_OF_DAY, 0);
		nextMidnight.set(GregorianCalendar.MINUTE, 0);
		nextMidnight.set(GregorianCalendar.SECOND, 0);
		nextMidnight.set(GregorianCalendar.MILLISECOND, 0);
		// GregorianCalendar is lenient by default, so adding one to the last day of a month rolls
		// into the next month. The clone leaves the caller's calendar unchanged.
		nextMidnight.set(GregorianCalendar.DAY_OF_MONTH, cal.get(GregorianCalendar.DAY_OF_MONTH)+1);
		return nextMidnight.getTimeInMillis() - cal.getTimeInMillis();
	}
	
	private long min(long a, long b){
		if(a <= b) return a; else return b;
	}
	/**
	 * Just an iterator on each characterizing time interval in a day
	 * <p><b>Note:</b> This is just a test method</p>
	 */
	public void printAllTimeIntervals(){
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		
		GregorianCalendar nextMidnight = (GregorianCalendar)beginningOfDay.clone();
		nextMidnight.set(GregorianCalendar.HOUR_OF_DAY, 0);
		nextMidnight.set(GregorianCalendar.MINUTE, 0);
		nextMidnight.set(GregorianCalendar.SECOND, 0);
		nextMidnight.set(GregorianCalendar.MILLISECOND, 0);
		nextMidnight.set(GregorianCalendar.DAY_OF_MONTH, beginningOfDay.get(GregorianCalendar.DAY_OF_MONTH)+1);
		
		
		while(beginningOfDay.before(nextMidnight)){
			// Prints each tick end from the first one after midnight up to midnight itself.
			beginningOfDay.add(GregorianCalendar.MILLISECOND, getTimeresolution()*60*1000);
			AvailabilityManager.print(beginningOfDay);
		}
	}
	
	/**
	 * Sends "localHostName#availability" to the mapper
	 * @param newAvailability
	 * 		the availability to report
	 */
	public void notifyMapperWithThenNewAvailability(double newAvailability) throws UnknownHostException{
        Socket socket = null;
        DataOutputStream out = null;
        try {
        	// A new connection is opened for every report. Connect and write failures are printed
        	// and not rethrown, so a mapper that is down doesn't end the run loop.
        	socket = new Socket(getMapperHostName(), getAvailablityPort());
            
            out = new DataOutputStream(socket.getOutputStream());
            
            // Sent as plain text "host#value", for example 73.5 after the '#'. writeBytes keeps
            // only the low byte of each char. A null local host name is sent as the text "null".
            out.writeBytes(getLocalAddress()+"#"+newAvailability);
        } catch (UnknownHostException e) {
            System.err.println("Don't know about mapper: "+getMapperHostName());
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("Couldn't get I/O for the connection to Mapper: "+getMapperHostName());
            System.out.println(getAvailablityPort());
            e.printStackTrace();
        } finally{
	    	try{
		    	if(socket != null) socket.close();
		    	if(out != null) out.close();
	    	}catch(IOException ioe){
	    		ioe.printStackTrace();
	    	}
        }
	}

	/**
	 * Returns the host name, or null if it can't be resolved.
	 */
	private String getLocalAddress() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//toString
	public String toString(){
		return getMapperHostName()+" Resolution: "+getTimeresolution()+" Frequency: "+getReadingFrequency();
	}
	public void print(){
		System.out.print(toString());
	}
	
}
