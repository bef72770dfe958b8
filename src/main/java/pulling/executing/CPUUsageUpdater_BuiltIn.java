/*
 * Samples the machine's CPU idle time by running the platform's sampling command: sar on Linux and
 * other non-Windows systems, Typeperf on Windows. It parses the idle figure from the command's
 * output and stores it on the built-in executer as a fraction between zero and one. run repeats
 * the sample back to back and copies the executer's alive flag after each successful sample.
 */
package pulling.executing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class CPUUsageUpdater_BuiltIn 
implements Runnable{

	
	private boolean alive = true;
	private void UpdateCPUUsage() throws Exception
	{
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		String os = System.getProperty("os.name");
		 if (os.equalsIgnoreCase("Linux")) proc = runtime.exec("sar 1 1 -u");
		 else if (os.startsWith("Windows")) proc = runtime.exec("Typeperf \"\\Processor(_Total)\\% Idle Time\"");
		 else proc = runtime.exec("sar -u 1 1");
		 
		InputStream inputstream = proc.getInputStream();
		InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
		BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

		/* on Windows the sample is taken from the fourth line of the
		* Typeperf output
		*/
		String line;
		if (os.startsWith("Windows"))
		{
			for (int i=0; (line = bufferedreader.readLine()) != null && i < 3; i++) ;
			// Typeperf keeps sampling until stopped, so the process is destroyed once the needed
			// line has been read.
			proc.destroy();
			bufferedreader.close();
			
			StringTokenizer tokenizer2 = new StringTokenizer(line,",");
			tokenizer2.nextToken();
			String SystemIdle = tokenizer2.nextToken();
			// A sample line looks like "time","97.5"; the second token loses its quotes, giving
			// 97.5 and an idle fraction of 0.975.
			SystemIdle = SystemIdle.substring(1,SystemIdle.length()-1);
			
			executer.setIdlePercent(Double.parseDouble(SystemIdle)/100.0);
			return;
		}
		while((line = bufferedreader.readLine()) != null) {
			if(line.trim().length() > 3) {          	
				// Only the summary line whose first seven characters read "average", in any case,
				// is used.
				if(line.trim().substring(0, 7).toLowerCase().equalsIgnoreCase("average")){
					break;
				}
    		}
		}
		bufferedreader.close();
		// no "average" line was found
		if (line == null) return;

		StringTokenizer tokenizer = new StringTokenizer(line);
		tokenizer.nextToken();
		if (os.equalsIgnoreCase("Linux"))
		{
			
			// After the leading label, six columns are skipped and the next value is parsed as the
			// idle percentage, so 95.00 becomes 0.95.
			for(int i=0; i<6; i++) tokenizer.nextToken();
			executer.setIdlePercent(Double.parseDouble(tokenizer.nextToken())/100.0);
		}
		
		else
		{
			/*
			 * skip usr and sys
			 */
			tokenizer.nextToken();
			// Output on this OS version carries one more column before the idle value.
			if (System.getProperty("os.version").startsWith("10.5.")) tokenizer.nextToken();
			tokenizer.nextToken();
		     executer.setIdlePercent(Double.parseDouble(tokenizer.nextToken())/100.0);
		}
			
	}
	
	private boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean Alive) {
		this.alive = Alive;
	}
	
	private ServerSideExecuter_BuiltIn executer;
	public CPUUsageUpdater_BuiltIn(ServerSideExecuter_BuiltIn Executer)
	{
		executer=Executer;
	}

	public void run() {
		while (this.isAlive())
		{
			try{
				UpdateCPUUsage();
				// A failed sample skips this update and the loop retries; otherwise sampling ends
				// once the executer is no longer alive.
				setAlive(executer.isAlive());
			}catch(Exception e){e.printStackTrace();}
		}		
	}

}
