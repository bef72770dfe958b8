/*
 * Runs on a worker as a command listener on one TCP port. Each pass of the outer loop waits for a
 * connection whose first '#'-terminated field is start or stop. A start message carries eight more
 * fields. With them it starts an AvailabilityManager unless the mode begins with N, a
 * CPU_EatersLauncher when the requested availability is not 1.0, and a ServerSideExecuter_BuiltIn
 * pointed at the mapper host. The inner loop then takes one command per connection: stop shuts the
 * components down and exits, ping only logs, and restart shuts them down and returns to waiting
 * for a new start message.
 */
package pulling;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import pulling.availability_imposer.CPU_EatersLauncher;
import pulling.availability_predection.AvailabilityManager;
import pulling.executing.ServerSideExecuter;
import pulling.executing.ServerSideExecuter_BuiltIn;

public class Puller {
	private ServerSideExecuter executer;
	private AvailabilityManager availabilityManager;
	private CPU_EatersLauncher cpuEater;
	private int pullerPort = 37934;
	private static final String START = "start";
	private static final String STOP = "stop";
	private static final String PING = "ping";
	private static final String RESTART = "restart";
	/**
	 * Mode value used only in main to mean that no availability manager is started.
	 */
	private static final int NON_ACTIVE = -3;

	
	public AvailabilityManager getAvailabilityManager() {
		return availabilityManager;
	}
	public void setAvailabilityManager(AvailabilityManager availabilityManager) {
		this.availabilityManager = availabilityManager;
	}
	
	public CPU_EatersLauncher getCpuEater() {
		return cpuEater;
	}
	public void setCpuEater(CPU_EatersLauncher cpuEater) {
		this.cpuEater = cpuEater;
	}
	
	public int getPullerPort() {
		return pullerPort;
	}
	public void setPullerPort(int pullerPort) {
		this.pullerPort = pullerPort;
	}
	
	public void startAvailabilityManager(double systemResolution,
			String mapperHostName, int mode, double[] weights, double c){
		// The previous manager is told to stop before it is replaced, so only the new one keeps
		// running.
		if(getAvailabilityManager() != null)
			getAvailabilityManager().setAlive(false);
		// Weighted-mean mode takes the weights array and recursive mode takes c, and the
		// resolution is truncated to an int. main never calls this with NON_ACTIVE, so mode is
		// always one of these two.
		if(mode == AvailabilityManager.WEIGHTED_MEAN)
			setAvailabilityManager(new AvailabilityManager((int) systemResolution, mapperHostName, weights));
		else{
		if(mode == AvailabilityManager.RECURSIVE)
			setAvailabilityManager(new AvailabilityManager((int) systemResolution, mapperHostName, c));
		}
		getAvailabilityManager().startThread();
	}
	public void startCPUEater(double percentage,
			double forHowLong){
		// percentage is the share of CPU to consume; main passes one minus the wanted
		// availability.
		setCpuEater(new CPU_EatersLauncher(percentage, forHowLong));
		getCpuEater().startEaters();
	}
	
	public static void main(String[] args){
		Puller puller = new Puller() ;
		ServerSocket serverSocket = null;
		Socket socket=null;
		DataInputStream in = null;
		try {
			serverSocket = new ServerSocket(puller.getPullerPort());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		while(true){
			String str= null;
			String sysResolutionString = "";
			// These defaults hold when the message is only partly parsed. A number that fails to
			// parse is just printed: earlier fields keep their parsed values, later ones keep
			// these defaults, and startup still goes ahead.
			double sysResolution = 4;
			String availabilityString = "";
			double availability = 0.3;
	
			String forHowLongString = "";
			double forHowLong = 3;
			
			String mapperHostName = "";
			
			String availabilityModeString = "";
			int mode = AvailabilityManager.WEIGHTED_MEAN;
			
			String N_String = "";
			int n = 4;
			
			String weightsString = "";
			double[] weights = new double[0];
			
			String cString = "";
			double c = 0.5;
			
		try {
				System.out.println("Puller ("+InetAddress.getLocalHost().getCanonicalHostName()+") "+"is waiting to be started: ");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			try {
				socket = serverSocket.accept();
				in = new DataInputStream(socket.getInputStream());
				str = "";
				int r;
				// Fields of the start message are separated by '#'
				while ((r = in.read()) != -1 && r != '#') {
					str+=(char) r;
				}
				if(str.equalsIgnoreCase(STOP)){
					System.out.print("Exited");
					System.exit(1);
				}
				// Expected layout after the word is
				// resolution#mapperHost#availability#forHowLong#mode#n#weights#c, each field ended
				// by '#' or by the end of the stream.
				if(str.equalsIgnoreCase(START)){
					while ((r = in.read()) != -1 && r != '#') {
						sysResolutionString+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						mapperHostName+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						availabilityString+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						forHowLongString+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						availabilityModeString+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						N_String+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						weightsString+=(char) r;
					}
					while ((r = in.read()) != -1 && r != '#') {
						cString+=(char) r;
					}
					sysResolution = Double.parseDouble(sysResolutionString);
					availability = Double.parseDouble(availabilityString);
					forHowLong = Double.parseDouble(forHowLongString);
					// Only the first non-blank character of the mode field counts: R or r selects
					// RECURSIVE, N or n selects NON_ACTIVE, and anything else keeps WEIGHTED_MEAN.
					// The field must not be blank.
					if(availabilityModeString.trim().charAt(0) == 'R' || availabilityModeString.trim().charAt(0) == 'r')
						mode = AvailabilityManager.RECURSIVE;
					if(availabilityModeString.trim().charAt(0) == 'N' || availabilityModeString.trim().charAt(0) == 'n')
						mode = NON_ACTIVE;
					n = Integer.parseInt(N_String);
					weights = parseWeightsString(weightsString, n);
					c = Double.parseDouble(cString);
				}else	continue;
			} catch (IOException e) {
				e.printStackTrace();
			} catch(NumberFormatException ex){ex.printStackTrace();}
			finally {
				// Runs on every path, including the continue for a word other than start, so each
				// connection is closed.
				closeSocket(socket);
			}
			if(mode != NON_ACTIVE){
				puller.startAvailabilityManager(sysResolution, mapperHostName, mode, weights, c);
				System.out.println("Availability module started ");
			}else System.out.println("Availability module did NOT start.");
			
			// An availability of 0.3 starts eaters at 0.7 for forHowLong; only exactly 1.0 skips
			// them.
			if(availability != 1.0){
					puller.startCPUEater(1-availability, forHowLong);
					System.out.println("CPU_Eater started."+(1-availability));
			}else System.out.println("CPU_Eater did not start.");
			
			// The executer is created on every start, whatever the availability mode.
			puller.executer = new ServerSideExecuter_BuiltIn(mapperHostName);
			puller.executer.startExecuter();
			System.out.println("Executer started ");
			String command = "";
			while(true){
				try {
					socket = serverSocket.accept();
					in = new DataInputStream(socket.getInputStream());
					
					int r;
					command="";
					// The command is the whole stream, so the sender must close its side before
					// the command is handled, and any extra whitespace makes it unrecognized.
					while ((r = in.read()) != -1) {
						command+=(char) r;
					}
					System.out.println("command:"+command);
					if(command.equalsIgnoreCase(STOP)){
						if(puller.executer != null)
							puller.executer.stopExecuter();
						if(puller.cpuEater != null)
							puller.cpuEater.stopEaters();
						if(puller.availabilityManager!= null)
							puller.availabilityManager.stopThread();	
						System.out.print("Exited");
						System.exit(1);
					}
					// Any command other than stop, ping or restart is printed and otherwise
					// ignored.
					if(command.equalsIgnoreCase(PING)){
						System.out.println("Pinged");
						continue;
					}else if(command.equalsIgnoreCase(RESTART)){
						// Components are stopped but their references are kept, and the break
						// returns to the outer loop to wait for a new start message.
						System.out.println("RESTARTED");
						if(puller.executer != null)
							puller.executer.stopExecuter();
						if(puller.cpuEater != null)
							puller.cpuEater.stopEaters();
						if(puller.availabilityManager!= null)
							puller.availabilityManager.stopThread();	
						break;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeSocket(socket);
				}
			}
		}
	}
	private static void closeSocket(Socket socket){
		if(socket != null)
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Splits on ';' into an array of length n, and missing values stay 0.0. For example,
	 * "0.5;0.3;0.2" with n 3 gives {0.5, 0.3, 0.2}, while "1;2" with n 4 gives {1.0, 2.0, 0.0,
	 * 0.0}. More than n values overflow the array, and an empty string or a trailing ';' fails in
	 * Double.parseDouble.
	 */
	public static double[] parseWeightsString(String weightString, int n) {
		double[] weights = new double[n]; 
		int beginIndex = 0;
		int wIndex = 0;
		for(int i=0;i < weightString.length(); i++){
			if(weightString.charAt(i) == ';'){
				weights[wIndex++] =  Double.parseDouble(weightString.substring(beginIndex, i));
				beginIndex = i+1;
			}
		}
		// The text after the last ';', or the whole string when there is none, fills the next
		// slot.
		weights[wIndex] =  Double.parseDouble(weightString.substring(beginIndex));
		return weights;
	}
}
