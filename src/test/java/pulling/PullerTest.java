/*
 * Tests the puller end to end over sockets on this machine. It starts a real Puller process, sends
 * it plain text commands with fields split by '#', and reads what it reports back on the
 * completion and availability ports through Listeners. A second test drives a
 * CompletionAnnouncer_Xgrid thread directly. The big test runs one fixed sequence: start, job,
 * repeated commands and pings, restart, a second start, then a Testing run that ends the process.
 */
package pulling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import executing.MapperSideExecuter_BuiltIn;
import mapping.Mapper;
import pulling.availability_predection.CPU_Usage;
import pulling.executing.CompletionAnnouncer_Xgrid;
import pulling.executing.ServerSideExecuter_BuiltIn;
import support.Listener;
import support.PullerProcess;

public class PullerTest {

	/**
	 * Sends to the puller's command port.
	 */
	private static void send(String message) throws Exception {
		send(Mapper.PULLER_PORT, message);
	}

	/**
	 * Writes the message as raw bytes with no terminator. The receiver sees the end of a message
	 * only when the socket closes at the end of the try block.
	 */
	private static void send(int port, String message) throws Exception {
		try (Socket socket = new Socket("localhost", port)) {
			new DataOutputStream(socket.getOutputStream()).writeBytes(message);
		}
	}

	/**
	 * Counts the puller process's open file descriptors by listing /proc/<pid>/fd, so this only
	 * works on Linux.
	 */
	private static int openFiles(PullerProcess puller) {
		return new File("/proc/" + puller.getProcess().pid() + "/fd").list().length;
	}

	/**
	 * Starts the announcer and sleeps a second so it has time either to bind its port or to fail
	 * and end before the caller checks it.
	 */
	private static Thread announce(CompletionAnnouncer_Xgrid announcer) throws Exception {
		Thread thread = new Thread(announcer);
		thread.start();
		Thread.sleep(1000);
		return thread;
	}

	/**
	 * Clears the alive flag first so the loop will not go round again, then interrupts any
	 * blocking wait and joins for at most five seconds.
	 */
	private static void stop(CompletionAnnouncer_Xgrid announcer, Thread thread) throws Exception {
		announcer.setAlive(false);
		thread.interrupt();
		thread.join(5000);
	}

	@Test
	public void theCompletionAnnouncerEndsWhereItsPortIsTakenAndWaitsAgainAfterABrokenConnection() throws Exception {
		CompletionAnnouncer_Xgrid announcer = new CompletionAnnouncer_Xgrid("localhost", "", new ServerSideExecuter_BuiltIn("localhost"));
		Thread thread;
		// Holding port 37932 here keeps the announcer from binding it, so its thread is expected
		// to end.
		try (ServerSocket taken = new ServerSocket(37932)) {
			thread = announce(announcer);
			thread.join(2000);
		}
		// The result is read before stop, because stop joins the thread and would hide whether it
		// ended by itself.
		boolean ended = !thread.isAlive();
		stop(announcer, thread);
		assertTrue(ended);

		announcer.setAlive(true);
		thread = announce(announcer);
		try {
			Socket broken = new Socket("localhost", 37932);
			// A linger time of zero makes close reset the connection instead of closing it in
			// order, giving the announcer a broken connection.
			broken.setSoLinger(true, 0);
			broken.close();
			Thread.sleep(500);
			// After the reset the announcer must accept again; the first field of this message is
			// expected back as its job id.
			send(37932, "5#7#1#0");
			// Polls for up to five seconds, 50 times 100 ms.
			for (int i = 0; i < 50 && announcer.getJobID() != 5; i++)
				Thread.sleep(100);
			assertEquals(5, announcer.getJobID());
		} finally {
			stop(announcer, thread);
		}
	}

	@Test
	public void runsAJobLoadsTheCpuReportsAvailabilityAndObeysItsCommands() throws Exception {
		try (PullerProcess puller = new PullerProcess(); Listener completions = new Listener(Mapper.COMPLETION_PORT);
				Listener availabilities = new Listener(Mapper.AVAILABILITY_PORT)) {
			send("start#1#localhost#0.5#2#W#4#0.4;0.3;0.2;0.1#0.5");
			assertTrue(puller.printed("Executer started").contains("CPU_Eater started"));
			double idle = CPU_Usage.getSystemIdlePercentage();
			// With the CPU eater running, idle must be below 0.75.
			assertTrue("idle " + idle, idle < 0.75);

			assertEquals(1, new MapperSideExecuter_BuiltIn().submitLoopJob("localhost", 2, 7, 1000, 1.0));
			// Waits up to 20 seconds; a missing completion makes next return null and the split
			// fails.
			String[] completion = completions.next(20).split("#");
			assertEquals("2", completion[1]);
			assertEquals("7", completion[3]);
			// The seventh field must be a timestamp such as 2026-01-01 10:00:00 +0100.
			assertTrue(completion[6].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));

			int open = openFiles(puller);
			// Opens and closes an empty connection first, so the loop below starts after an empty
			// message has been handled.
			new Socket("localhost", 37935).close();
			// Ten rounds, jobs 8 to 17, each waiting for its own completion before a ping.
			for (int i = 8; i < 18; i++) {
				send(37935, "0#1.0#2#" + i);
				assertEquals(i + "", completions.next(20).split("#")[3]);
				send("ping");
			}
			assertTrue(puller.printed("Pinged").contains("Pinged"));
			// Ten exchanges may leave fewer than five extra descriptors open, so connections must
			// not pile up.
			assertTrue(open + " then " + openFiles(puller), openFiles(puller) < open + 5);
			// Waits up to 75 seconds for a periodic availability report and expects a value from 0
			// to 1 in its second field.
			String availability = availabilities.next(75);
			assertNotNull(availability);
			double value = Double.parseDouble(availability.split("#")[1]);
			assertTrue(availability, value >= 0 && value <= 1);
			assertTrue(new File(puller.getFolder(), "history.his").length() > 0);

			send("restart");
			assertTrue(puller.printed("RESTARTED").contains("RESTARTED"));
			// After a restart, no stray completion may arrive within two seconds.
			assertNull(completions.next(2));
			// The fields differ from the first start, and the puller is expected to start neither
			// the availability module nor the CPU eater.
			send("start#1#localhost#1#2#N#1#1#0.5");
			String printed = puller.printed("Availability module did NOT start.");
			assertTrue(printed, printed.contains("Availability module did NOT start.")
					&& printed.contains("CPU_Eater did not start."));

			// Runs pulling.Testing as its own JVM in the puller's folder; it must exit with 0, and
			// the puller must then exit within ten seconds.
			assertEquals(0, PullerProcess.java(puller.getFolder(), "pulling.Testing").inheritIO().start().waitFor());
			assertTrue(puller.getProcess().waitFor(10, TimeUnit.SECONDS));
		}
	}
}
