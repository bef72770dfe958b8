/*
 * Submits loop jobs over a new TCP connection per call, to port 37935 unless setServerPort changes
 * it. The status and control queries return fixed values of 0 or null.
 */
package executing;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class MapperSideExecuter_BuiltIn extends MapperSideExecuter {

	private static final long serialVersionUID = 3582088914870407661L;
	private int serverPort = 37935;

	public MapperSideExecuter_BuiltIn() {
		super();
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	@Override
	public void startExecuter() {

	}

	/**
	 * These are instance fields, so the socket and stream of one submitLoopJob call stay
	 * referenced after it ends, though the finally block closes them.
	 */
	Socket serverSocket = null;
	DataOutputStream out = null;

	public long submitLoopJob(String hostName, int serverID,
			long jobID, long iteration, double ratio) {
		
		try {
			serverSocket = new Socket(hostName, getServerPort());
			out = new DataOutputStream(serverSocket.getOutputStream());

			System.out.print("submitLoop: "+iteration+"#"+ratio+"#"+serverID+"#"+jobID);
			// Sends "iteration#ratio#serverID#jobID": 500, 0.5, 2 and 7 give "500#0.5#2#7".
			// writeBytes keeps only the low byte of each character, which holds these digits and
			// separators.
			out.writeBytes(iteration+"#"+ratio+"#"+serverID+"#"+jobID);
			out.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Returns -1 when connecting or writing fails and 1 otherwise.
			return -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return 1;
	}
	
    public long deleteJob(long jobID, String hostname){
    	return 0;
    }
    
    public long stopJob(long jobID, String hostname){
    	return 0;
    }

    public double getPercentageDone(long jobID, String hostname){
    	return 0;
    }
    
    public String getDateStarted(long jobID, String hostname){
    	return null;
    }
    
    public String getDateStopped(long jobID, String hostname){
    	return null;
    }
    
    public String getJobStatus(long jobID, String hostname){
    	return null;
    }
    
	public static void main(String arg[]) {

	}

}
