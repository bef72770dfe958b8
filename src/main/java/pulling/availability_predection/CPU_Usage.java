package pulling.availability_predection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The CPU's idle share, from 0 to 1, as sar reports it: the last column of its "all" lines.
 */
public class CPU_Usage {
	private int interval;
	private double[] samples;
	private double average;

	/**
	 * Takes count samples of interval seconds each.
	 */
	public CPU_Usage(int interval, int count) throws Exception {
		this.interval = interval;
		List<Double> taken = new ArrayList<Double>();
		average = sample(interval, count, taken);
		samples = new double[taken.size()];
		for (int i = 0; i < samples.length; i++)
			samples[i] = taken.get(i);
	}

	/**
	 * The idle share over about a second, or -1 (unknown) where sar can't be read.
	 */
	public static double getSystemIdlePercentage() {
		try {
			return sample(1, 1, new ArrayList<Double>());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Runs sar, adds each sample's idle share to samples and returns that of its Average line.
	 */
	private static double sample(int interval, int count, List<Double> samples) throws Exception {
		ProcessBuilder builder = new ProcessBuilder("sar", "-u", "" + interval, "" + count);
		builder.environment().put("LC_ALL", "C");
		builder.redirectErrorStream(true);
		Process proc = builder.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		Double average = null;
		String line;
		while ((line = reader.readLine()) != null) {
			StringTokenizer tokenizer = new StringTokenizer(line);
			String first = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
			if (!tokenizer.hasMoreTokens() || !tokenizer.nextToken().equals("all"))
				continue;
			String idle = null;
			while (tokenizer.hasMoreTokens())
				idle = tokenizer.nextToken();
			double value = Double.parseDouble(idle) / 100.0;
			if (first.toLowerCase().startsWith("average"))
				average = value;
			else
				samples.add(value);
		}
		proc.waitFor();
		if (average == null)
			throw new Exception("sar gave no average");
		return average;
	}

	public void print() {
		for (int i = 0; i < samples.length; i++)
			System.out.println("Idle over " + interval + " s: " + samples[i]);
		System.out.println("Average idle: " + average);
	}
}
