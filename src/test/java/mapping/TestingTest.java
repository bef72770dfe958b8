/*
 * Runs the mapping Testing helpers. main writes a serialized LPAS_DG scheme to the file "test",
 * and main3 prints both servers' host names. With the two-by-two case from LP_SolverTest,
 * prepareLPAS_DG prints lambda* and LPAS_Test prints each server's queue.
 */
package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.After;
import org.junit.Test;

import support.Output;

public class TestingTest {

	@After
	public void removeFile() {
		new File("test").delete();
	}

	@Test
	public void mainAppendsTheSchemeToTheFileTest() throws Exception {
		// Removes any earlier "test" so the first object read back is the one this run wrote.
		new File("test").delete();
		Testing.main(new String[0]);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("test"))) {
			assertEquals("LPAS_DG", ((LPAS_DG_MS) in.readObject()).getDescription());
		}
	}

	@Test
	public void main3PrintsTheHostNamesOfTheTwoServers() throws Exception {
		assertEquals("localhostlocalhost", Output.of(() -> Testing.main3(new String[0])));
	}

	@Test
	public void lpasTestQueuesEachJobWhereTheRulePutsIt() throws Exception {
		Mapper mapper = LP_SolverTest.twoByTwo();
		String delta = Output.of(() -> Testing.prepareLPAS_DG(mapper));
		// Same lambda* of 1.6 as LP_SolverTest's hand-worked case.
		assertTrue(delta, delta.contains("lambda* = 1.6"));
		String queues = Output.of(() -> Testing.LPAS_Test(mapper));
		// Expects four class-1 jobs queued on server 1 and one class-2 job on server 2.
		assertTrue(queues, queues.contains("Server 1: [Job 0 (class 1, 1000 ms), Job 0 (class 1, 1000 ms), "
				+ "Job 0 (class 1, 1000 ms), Job 0 (class 1, 1000 ms)]"));
		assertTrue(queues, queues.contains("Server 2: [Job 0 (class 2, 1000 ms)]"));
	}
}
