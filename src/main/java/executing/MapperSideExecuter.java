/*
 * Abstract contract for submitting loop jobs to a named host and querying them by job ID and host
 * name. Subclasses supply the transport, and the type is Serializable so executer objects can be
 * serialized.
 */
package executing;

import java.io.Serializable;

public abstract class MapperSideExecuter implements Serializable{
	
	public static final int NOT_IMPLEMENTED = -10;
	
	public abstract void startExecuter();
	
	public abstract long  submitLoopJob( String hostName, int serverID, long jobID, long iteration, double ratio );
	
    public abstract double getPercentageDone( long jobID, String hostNameIP );
    
    public abstract String getJobStatus( long jobID, String hostNameIP );    
    
    public abstract long deleteJob( long jobID, String hostNameIP );
    
    public abstract long stopJob( long jobID, String hostNameIP );
    
    public abstract String getDateStarted( long jobID, String hostNameIP );
    
    public abstract String getDateStopped( long jobID, String hostNameIP );

}
