/*
 * Adds a server to the table for each non-blank line of the file, its host name trimmed. A read
 * error is printed, and the servers read before it stay in the table.
 */
package logging;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import mapping.data.Server;
import mapping.data.ServersTable;

/**
 * Reads a servers file: one host name a line.
 */
public class ServersReader {

	public static void readServersFromFile(String path, ServersTable table) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null)
				if (!line.trim().isEmpty())
					table.addServer(new Server(line.trim()));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
