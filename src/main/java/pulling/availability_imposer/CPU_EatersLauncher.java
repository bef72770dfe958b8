package pulling.availability_imposer;

/**
 * Keeps a share of every processor busy for a while, so that a server's availability can be set.
 */
public class CPU_EatersLauncher {
	private static final long PERIOD_MILLIS = 100;
	private double percentage;
	private double forHowLong;
	private volatile boolean alive;
	private Thread[] eaters = new Thread[0];

	/**
	 * @param percentage the share of each processor to keep busy, from 0 to 1
	 * @param forHowLong minutes
	 */
	public CPU_EatersLauncher(double percentage, double forHowLong) {
		this.percentage = percentage;
		this.forHowLong = forHowLong;
	}

	public void startEaters() {
		alive = true;
		final long end = System.currentTimeMillis() + (long) (forHowLong * 60000);
		eaters = new Thread[Runtime.getRuntime().availableProcessors()];
		for (int i = 0; i < eaters.length; i++) {
			eaters[i] = new Thread(new Runnable() {
				public void run() {
					eat(end);
				}
			}, "CPU_Eater-" + i);
			eaters[i].setDaemon(true);
			eaters[i].start();
		}
	}

	/**
	 * In every period, spins for the share and sleeps the rest, till end or till stopped.
	 */
	private void eat(long end) {
		long busyNanos = (long) (percentage * PERIOD_MILLIS * 1000000);
		while (alive && System.currentTimeMillis() < end) {
			long periodStart = System.nanoTime();
			while (System.nanoTime() - periodStart < busyNanos)
				;
			long rest = PERIOD_MILLIS - (System.nanoTime() - periodStart) / 1000000;
			try {
				if (rest > 0)
					Thread.sleep(rest);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void stopEaters() {
		alive = false;
		for (Thread eater : eaters)
			eater.interrupt();
	}
}
