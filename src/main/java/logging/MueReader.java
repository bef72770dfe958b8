package logging;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mapping.Mapper;

/**
 * Reads a Mue file: a line for each job class, holding a comma-separated rate for each server,
 * each set as that server's real and assumed rate for the class.
 */
public class MueReader {

	/**
	 * @throws IOException where the file can't be read or has another shape; nothing is set then
	 */
	public static void readMue(Mapper mapper, String path) throws IOException {
		int classes = mapper.getClassesTable().size();
		int servers = mapper.getServersTable().size();
		List<double[]> rows = new ArrayList<double[]>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;
				String[] fields = line.split(",");
				if (fields.length != servers)
					throw new IOException("A line of " + path + " doesn't hold " + servers + " rates: " + line);
				double[] row = new double[servers];
				for (int j = 0; j < servers; j++) {
					try {
						row[j] = Double.parseDouble(fields[j].trim());
					} catch (NumberFormatException e) {
						throw new IOException("Not a rate: " + fields[j]);
					}
				}
				rows.add(row);
			}
		} finally {
			if (reader != null)
				reader.close();
		}
		if (rows.size() != classes)
			throw new IOException(path + " doesn't hold " + classes + " lines");
		for (int i = 1; i <= classes; i++)
			for (int j = 1; j <= servers; j++)
				mapper.getServer(j).addProcessingRate(rows.get(i - 1)[j - 1], rows.get(i - 1)[j - 1], i);
	}
}
