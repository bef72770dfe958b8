import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Standalone program that runs one command and prints everything it writes.
 */
public class Testing {

	public static void main(String[] args) throws IOException {
		// exec splits this string on whitespace and runs it directly, with no shell. sudo runs ls
		// with niceness adjusted by 5, and -S has it read the password written below from its
		// standard input.
		Process process = Runtime.getRuntime().exec("sudo -S nice -5 ls");
		
		InputStream inputstream = process.getInputStream();
		InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
		BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
		
		
		InputStream errorstream = process.getErrorStream();
		InputStreamReader errorstreamreader = new InputStreamReader(errorstream);
		BufferedReader errorbufferedreader = new BufferedReader(errorstreamreader);
		
		OutputStream outputstream = process.getOutputStream();
		OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputstream);
		// Text written here goes to the child's standard input. Closing the writer afterwards
		// signals end of input to the child.
		try {
			outputstreamwriter.append("YOUR_PASSWORD");
			outputstreamwriter.flush();
			outputstreamwriter.close();
		} catch (IOException e) {
			// the child has already ended and its input is closed; what it wrote is still read below
		}
		
		String line2;
		while( (line2 = bufferedreader.readLine()) != null ){
			System.out.println(line2);
		}
		
		// Standard error is read only after standard output has reached end of stream.
		String line;
		while( (line = errorbufferedreader.readLine()) != null ){
			System.out.println(line);
		}

	}

}
