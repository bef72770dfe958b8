/*
 * Manual driver routines for the mapping side. They build a Mapper over a fresh ServersTable, set
 * server availability and processing rates, install or exercise the LPAS_DG_MS scheme, and solve
 * the LP with LP_Solver. They also submit test jobs and wait for a completion message on
 * Mapper.COMPLETION_PORT. LPAS_Test expects prepareLPAS_DG to have installed LPAS_DG_MS on the
 * same Mapper first.
 */
package mapping;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import mapping.data.DeltaStar;
import mapping.data.Job;
import mapping.data.Server;
import mapping.data.ServersTable;

public class Testing {
	
	public static void main(String[] args) {
		Mapper m = new Mapper();
		m.setServersTable(new ServersTable());
		// Servers are looked up by integer key, so a fresh ServersTable must hold keys 1 and 2.
		m.getServersTable().get(2).setAvailabilty(1.0);
		m.getServersTable().get(1).addProcessingRate(5.0, 5.0, 1);
		m.getServersTable().get(1).addProcessingRate(2.0, 2.0, 1);
		m.getServersTable().get(2).addProcessingRate(5.0, 5.0, 1);
		m.getServersTable().get(2).addProcessingRate(1.0, 1.0, 11);
		LPAS_DG_MS lpas_dg_ms = new LPAS_DG_MS(m);
	
		ObjectOutputStream output = null;
		try {
			// The file is opened in append mode, so each run writes a new serialized stream after
			// whatever the file already holds.
			output = new ObjectOutputStream( 
			              new FileOutputStream( new File("test"), true ));
			output.writeObject( lpas_dg_ms );	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static void main3(String[] args) {
		Mapper m = new Mapper();
		m.setServersTable(new ServersTable());
		m.getServersTable().get(2).setAvailabilty(1.0);
		m.getServersTable().get(1).addProcessingRate(5.0, 5.0, 1);
		m.getServersTable().get(1).addProcessingRate(2.0, 2.0, 1);
		m.getServersTable().get(2).addProcessingRate(5.0, 5.0, 1);
		m.getServersTable().get(2).addProcessingRate(1.0, 1.0, 11);
		// Prints host names in the key set's iteration order, with no separators.
		Iterator<Integer> i = m.getServersTable().keySet().iterator();
		while(i.hasNext()){
			Integer key1 =  i.next();
			Server obj = m.getServersTable().get(key1);
			System.out.print(obj.getHostName());
		}
	}
	public static void waitToFinish(){
		ServerSocket serverSocket = null;
		Socket socket=null;
		int r;
		DataInputStream in = null;
		try {
			System.out.print("Test is waiting for finish announcment");
			// Accepts a single connection and prints each byte as a character until the sender
			// closes its stream.
			serverSocket = new ServerSocket(Mapper.COMPLETION_PORT);
			socket = serverSocket.accept(); 
			in = new DataInputStream(socket.getInputStream());
			System.out.print("\nReceived in Testing: ");
			while ((r = in.read()) != -1) {
				System.out.print(" "+(char) r);
			}
		} catch (IOException e) {
			e.printStackTrace();
			

		} finally{ 
			try {
					if (serverSocket != null) serverSocket.close();
					if (socket != null) socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	public static void sleep(long millis){
		try {
			// An interrupt is only printed, so the caller cannot tell that the sleep ended early.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public static void testGenerator(){
		
	}
	public static void generateTaskForTest(int jobClassID, Mapper m){
		Job job = new Job(jobClassID,  1000);
		// Submitted through the Mapper, unlike LPAS_Test, which hands jobs straight to the mapping
		// scheme.
		m.submitJob(job);
		System.out.println("Task Generated from class: "+jobClassID);
	}
	public static void prepareLPAS_DG(Mapper m){
		m.setMappingScheme(new LPAS_DG_MS(m));
		DeltaStar delta;
		try {
			// The resulting DeltaStar is only printed here; it is not stored on the Mapper or the
			// scheme.
			delta = LP_Solver.solveWithAj(m.getServersTable(), m.getClassesTable());
			delta.printAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void LPAS_Test(Mapper m){
		// Two class-1 jobs, a three-second pause, then jobs of classes 1, 2 and 1, so the queues
		// printed below reflect both batches.
		m.getMappingScheme().mapJob(new Job(1, 1000));
		m.getMappingScheme().mapJob(new Job(1, 1000));
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The casts below require the scheme to be an LPAS_DG_MS, as prepareLPAS_DG sets it; any
		// other scheme throws ClassCastException.
		m.getMappingScheme().mapJob(new Job(1, 1000));
		m.getMappingScheme().mapJob(new Job(2, 1000));
		m.getMappingScheme().mapJob(new Job(1, 1000));
		((LPAS_DG_MS) m.getMappingScheme()).printQueues();
		((LPAS_DG_MS) m.getMappingScheme()).refreshDeltaStar();
		System.out.print("\n\n\nChoosen:\n");
	}
	
	public static void test(){
		// Prints the current date and time in Date's default text form.
		Calendar c = new GregorianCalendar();
		Date d = c.getTime();
		System.out.print(d.toString());
	}

	public static void buildTablesAndSolve_v2(Mapper mapper){
	}
	
	public static  void buildTablesAndSolve(Mapper mapper){
	}
	
}
