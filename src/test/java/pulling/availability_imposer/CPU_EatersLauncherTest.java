/*
 * Checks that CPU_EatersLauncher loads the CPU as sar-based CPU_Usage measures it, both when
 * stopped explicitly and when left to end on its own.
 */
package pulling.availability_imposer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pulling.availability_predection.CPU_Usage;

public class CPU_EatersLauncherTest {

	@Test
	public void keepsTheShareBusyAsSarSeesItTillStopped() throws Exception {
		CPU_EatersLauncher eaters = new CPU_EatersLauncher(0.5, 1);
		eaters.startEaters();
		double loadedIdle = CPU_Usage.getSystemIdlePercentage();
		eaters.stopEaters();
		double idle = CPU_Usage.getSystemIdlePercentage();
		// Under a share of 0.5, idle must fall between 0.2 and 0.75, and it must rise by more than
		// 0.2 once the eaters stop.
		assertTrue("idle under load " + loadedIdle, loadedIdle > 0.2 && loadedIdle < 0.75);
		assertTrue("idle " + idle + " after " + loadedIdle, idle > loadedIdle + 0.2);
	}

	@Test
	public void endsByItselfAfterItsTime() throws Exception {
		// Never stopped; the short second argument must let the eaters end before the two-second
		// sleep is over.
		new CPU_EatersLauncher(0.9, 0.04).startEaters();
		double loadedIdle = CPU_Usage.getSystemIdlePercentage();
		Thread.sleep(2000);
		double idle = CPU_Usage.getSystemIdlePercentage();
		assertTrue("idle " + idle + " after " + loadedIdle, loadedIdle < 0.4 && idle > 0.6);
	}
}
