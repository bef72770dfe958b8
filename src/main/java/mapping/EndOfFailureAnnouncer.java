/*
 * Keeps a time-ordered list of failed servers, each with the moment its failure is expected to
 * end, and runs a thread that sleeps until the earliest of those moments. On waking it asks
 * Adjuster whether the head server is still failing. If it is not, the thread marks the server up
 * in the Mapper's servers table, clears its active job count, tells the mapping scheme, drops the
 * entry and enqueues the server as available. add and the run loop share the list under this
 * object's lock, and add interrupts the sleeping thread when it places a new earliest entry.
 * startThread must run before stopThread.
 */
package mapping;

import adjusting.Adjuster;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import mapping.data.Server;

public class EndOfFailureAnnouncer implements Runnable, Serializable {
	private static final long serialVersionUID = 9190446048851505684L;
	private LinkedList<TimeNodeForServers> list = new LinkedList<TimeNodeForServers>();
	private long currentSleepTime;
	private boolean alive = true;
	private Mapper mapper;
	/**
	 * Sleep in milliseconds used while the list is empty.
	 */
	private final long DEFAULT_SLEEP_TIME = 5000;
	private Thread thisThread;
	
	public synchronized long getCurrentSleepTime() {
		return currentSleepTime;
	}
	public synchronized void setCurrentSleepTime(long currentSleepTime) {
		this.currentSleepTime = currentSleepTime;
	}
	public synchronized boolean isAlive() {
		return alive;
	}
	public synchronized void setAlive(boolean alive) {
		this.alive = alive;
	}
	public Mapper getMapper() {
		return mapper;
	}
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
	public EndOfFailureAnnouncer(Mapper mapper){
		setMapper(mapper);
	}
	public synchronized void add(double AfterInMinutes, Server server){
		add(new TimeNodeForServers(AfterInMinutes, server));
	}
	// Keeps the list ordered by time; wakes the thread when the head changes
	private void add(TimeNodeForServers node){
		if (list.isEmpty()){
			list.add(node);
			if(thisThread != null)
				thisThread.interrupt();
			return;
		}
		for(int i=0; i < list.size(); i++){
			if(node.time.before(list.get(i).time)){
				list.add(i,node);
				if(i==0 && thisThread != null)
					thisThread.interrupt();
				return;
			}
		}
		list.add(node);
	}
	public void startThread(){
		thisThread = new Thread(this);
		thisThread.start();
	}
	public void stopThread(){
		// alive is cleared before the interrupt, so the catch in run sees false and returns
		// instead of sleeping again.
		setAlive(false);
		thisThread.interrupt();
		thisThread = null;
	}
	public synchronized void print(){
		System.out.println("Size: "+list.size());
		System.out.println("now: "+new GregorianCalendar().getTime().toString()+"\n");
		for(int i=0; i < list.size(); i++){
			System.out.println(list.get(i).toString());
		}
	}
	public void run() {
		upDateCurrentSleepTime();
		System.out.println("EndOfFailureAnnouncer.run: Started");
		while(isAlive()){
			try {
				Thread.sleep(getCurrentSleepTime());
			} catch (InterruptedException e) {
				System.err.println("EndOfFailureAnnouncer.run: Interupted");
				// An interrupt means either stop or a new head from add, so the sleep is
				// recomputed from the current head.
				if(!isAlive()){
					return;
				}else{
					upDateCurrentSleepTime();
					continue;
				}
			}
				TimeNodeForServers node;
				synchronized(this){
					if(list.isEmpty())
						continue;
					node = list.get(0);
				}
				GregorianCalendar currentTime = new GregorianCalendar();
				Server server = node.server;
				// The head is only peeked at here, and the check uses the current time rather than
				// the node's time.
				boolean up = !Adjuster.isServerSufferingFromAFailure(currentTime, server);
				if(up){
					System.err.println("EndOfFailureAnnouncer: Server: "+ server.getHostName()+" is declared UP :)");
						getMapper().getServersTable().setServerDown(server.getIndex(),false);
						getMapper().getServersTable().clearServerActiveJobsNumber(server.getIndex());
						getMapper().getMappingScheme().serverIsUp(server.getIndex());
						synchronized(this){
							list.remove(node);
						}
						getMapper().getAvailableServersQueue().enqueue(server.getIndex());	
						upDateCurrentSleepTime();
						continue;
				}else{
					System.err.println("EndOfFailureAnnouncer. System is stilldown");
					// A head that is still failing is already past due, so the next sleep falls to
					// the one-second floor and the server is rechecked every second.
					upDateCurrentSleepTime();
				}		
		}
	}

	private synchronized void upDateCurrentSleepTime(){
		if(list.isEmpty())
			setCurrentSleepTime(DEFAULT_SLEEP_TIME);
		else{
			// For a head 90 seconds ahead this gives 90000; a past-due head gives a negative
			// value, which is raised to 1000.
			long sleepTime = list.get(0).time.getTimeInMillis() - new GregorianCalendar().getTimeInMillis();
			if(sleepTime < 0)
				sleepTime = 1000;// 1 seconds
			setCurrentSleepTime(sleepTime);
		}
	}
	public static class TimeNodeForServers{
		GregorianCalendar time;
		Server server;
		public TimeNodeForServers(GregorianCalendar cal, Server server){
			time = cal;
			this.server = server;
		}
		public TimeNodeForServers(double AfterInMinutes, Server server){
			time = new GregorianCalendar();
			// Whole minutes and the fraction are added separately, with the fraction turned into
			// seconds and truncated: 2.5 gives 2 minutes 30 seconds, and 1.26 gives 1 minute 15
			// seconds.
			time.add(Calendar.SECOND, (int) ((AfterInMinutes - Math.floor(AfterInMinutes))*60)); 
			time.add(Calendar.MINUTE, (int) Math.floor(AfterInMinutes)); 
			this.server = server;
		}
		@Override
		public String toString(){
			return "Server: "+server.getHostName()+ " at "+ time.getTime().toString();
			
		}
	}
}
