/*
 * Creates four events with numbered messages, logs them in order to a Logger named "his", then
 * prints every logged event.
 */
package logging;

public class Testing {

	
	public static void main(String[] args) {
				 
		Event e1 = new Event("Thank God 1" , 31 );
		Event e2 = new Event("Thank God 2" , 32 );
		Event e3 = new Event("Thank God 3" , 33 );
		Event e4 = new Event("Thank God 4" , 34 );
		
		Logger theLogger = new Logger("his");
		
		theLogger.logEvent(e1);
		theLogger.logEvent(e2);
		theLogger.logEvent(e3);
		theLogger.logEvent(e4);
		
		theLogger.printAllEvents();
		
	}
	
}
