/*
 * Generates jobs for 3 s to write Logs/generating.log, then has TestingFrame7 replay that log
 * through an answered file chooser. The replayed execution times must appear in the printed output
 * in the logged order, and no "Problem" line may be printed.
 */
package interfacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import generating.GeneratorsController;
import mapping.Mapper;
import support.Gui;
import support.Output;

public class TestingFrame7Test {

	@Test
	public void replaysTheChosenLogOfARunAtItsOffsets() throws Exception {
		Mapper mapper = new Mapper();
		// A 0.05-minute (3 s) time unit with arrival rate 3 gives about three jobs in the 3-second
		// run.
		mapper.setTimeUnitInMinutes(0.05);
		mapper.getClassesTable().addJobClass(3, 200);
		GeneratorsController controller = new GeneratorsController(mapper, null);
		controller.start();
		Thread.sleep(3000);
		controller.stop();
		File log = new File("Logs/generating.log");
		List<String> logged = Files.readAllLines(log.toPath());
		// The first log line is a header starting with "@ "; each following line is a job whose
		// text holds "executionTime: N@".
		assertTrue(logged.get(0).startsWith("@ "));

		TestingFrame7 frame = new TestingFrame7();
		Gui.answerNext(JFileChooser.class, dialog -> {
			JFileChooser chooser = Gui.find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(log.getAbsoluteFile());
			chooser.approveSelection();
		});
		String printed = Output.of(() -> {
			// actionPerformed opens the chooser answered above; the 9-second wait lets the replay
			// reach every logged offset.
			SwingUtilities.invokeAndWait(() -> frame.actionPerformed(null));
			Thread.sleep(9000);
		});
		frame.dispose();
		Matcher replayed = Pattern.compile("Task generated from class: 1\texecutionTime: (\\d+)").matcher(printed);
		// Matches printed jobs to log lines one by one, in order, from the second line on.
		for (int i = 1; i < logged.size(); i++) {
			assertTrue(printed, replayed.find());
			assertTrue(logged.get(i), logged.get(i).contains("executionTime: " + replayed.group(1) + "@"));
		}
		assertEquals(printed, -1, printed.indexOf("Problem"));
	}
}
