package pulling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import executing.MapperSideExecuter_BuiltIn;
import pulling.availability_predection.CPU_Usage;
import support.Listener;
import support.PullerProcess;

public class PullerTest {

	private static void send(String message) throws Exception {
		try (Socket socket = new Socket("localhost", 37934)) {
			new DataOutputStream(socket.getOutputStream()).writeBytes(message);
		}
	}

	@Test
	public void runsAJobLoadsTheCpuReportsAvailabilityAndObeysItsCommands() throws Exception {
		try (PullerProcess puller = new PullerProcess(); Listener completions = new Listener(37931);
				Listener availabilities = new Listener(37933)) {
			send("start#1#localhost#0.5#2#W#4#0.4;0.3;0.2;0.1#0.5");
			assertTrue(puller.printed("Executer started").contains("CPU_Eater started"));
			double idle = CPU_Usage.getSystemIdlePercentage();
			assertTrue("idle " + idle, idle < 0.75);

			assertEquals(1, new MapperSideExecuter_BuiltIn().submitLoopJob("localhost", 2, 7, 1000, 1.0));
			String[] completion = completions.next(20).split("#");
			assertEquals("2", completion[1]);
			assertEquals("7", completion[3]);
			assertTrue(completion[6].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));

			send("ping");
			assertTrue(puller.printed("Pinged").contains("Pinged"));
			String availability = availabilities.next(75);
			assertNotNull(availability);
			double value = Double.parseDouble(availability.split("#")[1]);
			assertTrue(availability, value >= 0 && value <= 1);
			assertTrue(new File(puller.getFolder(), "history.his").length() > 0);

			send("restart");
			assertTrue(puller.printed("RESTARTED").contains("RESTARTED"));
			send("start#1#localhost#1#2#N#1#1#0.5");
			String printed = puller.printed("Availability module did NOT start.");
			assertTrue(printed, printed.contains("Availability module did NOT start.")
					&& printed.contains("CPU_Eater did not start."));

			assertEquals(0, PullerProcess.java(puller.getFolder(), "pulling.Testing").inheritIO().start().waitFor());
			assertTrue(puller.getProcess().waitFor(10, TimeUnit.SECONDS));
		}
	}
}
