package pulling.availability_predection;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;

public class Testing {
	
	
	//methods
	public static void main2(String[] args){
		
		// Weighted mean with a 10 minute resolution. The history file is filled with random data
		// so estimates can be checked without waiting for real readings.
		AvailabilityManager am = new AvailabilityManager(10, "mapper.example", AvailabilityManager.WEIGHTED_MEAN);
		am.getLogger().initHistoryFileWithRandomData();
		am.getLogger().printHistoryFile(5);
		GregorianCalendar now = new GregorianCalendar();
		double reading1 = am.getLogger().getReading(1, WeekDay.getWeekDay(now), TimeStamp.getTimeStamp(now));
		
		double reading2 = am.getEstimatedAvailability(now);
		print(now);
		DecimalFormat formatter = new DecimalFormat();
		formatter.setMaximumFractionDigits(5);
		System.out.println("Reading is: "+formatter.format(reading1)+" Estimation is: "+reading2);
		// Each step matches the 10 minute resolution, so it looks up the next time stamp. Weighted
		// mean keeps no state, so the estimate depends only on the date.
		now.add(GregorianCalendar.MINUTE, 10);
		reading1 = am.getLogger().getReading(1, WeekDay.getWeekDay(now), TimeStamp.getTimeStamp(now));
		reading2 = am.getEstimatedAvailability(now);
		print(now);
		System.out.println("Reading is: "+formatter.format(reading1)+" Estimation is: "+reading2);
		now.add(GregorianCalendar.MINUTE, 10);
		reading1 = am.getLogger().getReading(1, WeekDay.getWeekDay(now), TimeStamp.getTimeStamp(now));
		reading2 = am.getEstimatedAvailability(now);
		print(now);
		System.out.println("Reading is: "+formatter.format(reading1)+" Estimation is: "+reading2);
	}
	public static void main(String[] args){
		try {
			CPU_Usage usage = new CPU_Usage(3,1);
			usage.print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void print(GregorianCalendar cal){
		System.out.println(cal.getTime().toString());
	}
	/**
	 * Calculates the time in milliseconds that separates current time from the next multiple of system tick size, from the beginning of the day<br>
	 * For example, if now it's 9:05, and readings are taken every 10 minutes, then the next tick in the day comes at 9:10,<br>
	 * thus this method returns 5 minutes in milliseconds<br>
	 * Another example, if now it's 9:12, and readings are taken every 10 minutes then this method returns 8 minutes in milliseconds
	 * @param tickLengthInMinutes
	 * @return
	 * 		the sleep time in milliseconds
	 */
	public static long getSleepTimeTillNextTick(double tickLengthInMinutes){
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		GregorianCalendar now = new GregorianCalendar();
		long diff = now.getTimeInMillis() - beginningOfDay.getTimeInMillis();
		double ticksInDiff = diff/(tickLengthInMinutes*60*1000);
		double sleepTime = (Math.ceil(ticksInDiff)-ticksInDiff)*tickLengthInMinutes*60*1000;
		return Math.round(sleepTime);
	}
	public static void printAllTimeInterval(int sysResolution){
		GregorianCalendar curr = new GregorianCalendar();
		GregorianCalendar beginningOfDay = new GregorianCalendar();
		beginningOfDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
		beginningOfDay.set(GregorianCalendar.MINUTE, 0);
		beginningOfDay.set(GregorianCalendar.SECOND, 0);
		beginningOfDay.set(GregorianCalendar.MILLISECOND, 0);
		// Prints tick boundaries from the first one after midnight up to the first at or after the
		// current time.
		while(beginningOfDay.before(curr)){
			beginningOfDay.add(GregorianCalendar.MILLISECOND, sysResolution*60*1000);
			print(beginningOfDay);
		}
		
	}
}
