/*
 * Drives MainFrame through Swing on the event thread. The tests import and edit servers, job
 * classes, mue rates, failure periods and system parameters, checking each change on the frame's
 * Mapper. Invalid input must raise the expected message and leave the Mapper unchanged. File
 * choosers and message dialogs are answered by handlers registered before the click that opens
 * them. One test starts a run against a Puller process and expects the reports after Stop.
 */
package interfacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import mapping.Mapper;
import support.Gui;
import support.PullerProcess;

public class MainFrameTest {
	private MainFrame frame;
	private Mapper mapper;

	@Before
	public void show() throws Exception {
		Gui.edt(() -> {
			frame = new MainFrame();
			frame.setVisible(true);
		});
		// Read after Gui.edt returns, once the event thread has assigned frame.
		mapper = frame.getMapper();
	}

	@After
	public void dispose() throws Exception {
		Gui.edt(() -> frame.dispose());
	}

	private void tab(String title) throws Exception {
		// The main tab pane is found as the one holding a "Servers" tab; the tab is then chosen by
		// its title.
		JTabbedPane tabs = Gui.find(frame, JTabbedPane.class, t -> t.indexOfTab("Servers") >= 0);
		Gui.edt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	private void click(String textOrIcon) throws Exception {
		Gui.edt(() -> Gui.button(frame, textOrIcon).doClick());
	}

	private void choose(File file) {
		// Must be called before the click that opens the chooser, since the handler answers the
		// next JFileChooser dialog shown.
		Gui.answerNext(JFileChooser.class, dialog -> {
			JFileChooser chooser = Gui.find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
	}

	/** Fills the shown properties panel that has a field named by the first of values' names. */
	private void fill(String... values) throws Exception {
		PropertiesJPanel panel = Gui.find(frame, PropertiesJPanel.class, p -> p.isShowing());
		Gui.edt(() -> {
			for (int i = 0; i < values.length; i++)
				panel.setValue(i, values[i]);
		});
	}

	private JTable table(String column) {
		// A table is identified as the showing one whose second column bears the given name, e.g.
		// "Hostname" or "Real Rate".
		return Gui.find(frame, JTable.class, t -> t.isShowing() && t.getColumnCount() > 1
				&& t.getColumnName(1).equals(column));
	}

	private void selectServer(int row) throws Exception {
		JTable servers = table("Hostname");
		Gui.edt(() -> {
			servers.setRowSelectionInterval(row, row);
			// Selecting a row from code is followed by showServerInfo, so the panels that follow
			// the chosen server show it.
			Gui.find(frame, ServersTableJPanel.class, p -> true).showServerInfo();
		});
	}

	private String clickForMessage(String button) throws Exception {
		AtomicReference<String> message = new AtomicReference<String>();
		// Arms the capture of the next message dialog before the click that shows it; the text is
		// read after the click returns.
		Gui.closeNextMessage(message);
		click(button);
		return message.get();
	}

	@Test
	public void serversAreImportedAddedRefusedAndRemoved() throws Exception {
		choose(new File("Servers/servers.srs"));
		click("Import Servers");
		assertEquals(4, mapper.getServersTable().size());
		click("Icons/edit_add_22.png");
		// A blank host name must be refused; "other" then becomes server 5 after the four imported
		// ones.
		fill(" ");
		assertEquals("Please enter valid HostName.", clickForMessage("Add Server"));
		fill("other");
		click("Add Server");
		assertEquals("other", mapper.getServer(5).getHostName());
		assertEquals(5, table("Hostname").getRowCount());
		selectServer(0);
		// Removing row 0 renumbers the rest, so "other" moves from server 5 to server 4.
		click("Icons/edit_remove_22.png");
		assertEquals(4, table("Hostname").getRowCount());
		assertEquals("other", mapper.getServer(4).getHostName());
	}

	@Test
	public void jobClassesAreAddedRefusedEditedAndRemoved() throws Exception {
		tab("Job Classes");
		click("Icons/edit_add_22.png");
		fill("200", "x");
		// "x" is not a number, so nothing is added until the valid pair 200 and 2.5 is submitted.
		assertEquals("Please enter valid numbers.", clickForMessage("Submit"));
		fill("200", "2.5");
		click("Submit");
		click("Icons/edit_add_22.png");
		fill("300", "1");
		click("Submit");
		assertEquals(2.5, mapper.getJobClass(1).getArrivalRate(), 0);
		JTable classes = table("Execution Time");
		// Editing column 1 of the table's model writes straight through to class 1's execution
		// time.
		Gui.edt(() -> classes.getModel().setValueAt("250", 0, 1));
		assertEquals(250, mapper.getJobClass(1).getexecutionTime());
		Gui.edt(() -> classes.setRowSelectionInterval(0, 0));
		click("Icons/edit_remove_22.png");
		assertEquals(1, mapper.getClassesTable().size());
		// With class 1 removed, the class added with 300 becomes class 1.
		assertEquals(300, mapper.getJobClass(1).getexecutionTime());
	}

	@Test
	public void mueIsImportedShownAndEditedAndAWrongShapeRefused() throws Exception {
		mapper.getClassesTable().addJobClass(1, 100);
		mapper.getClassesTable().addJobClass(1, 100);
		File mue = File.createTempFile("rates", ".mue");
		Files.writeString(mue.toPath(), "1,2\n3,4\n");
		// Row 1 is server 2, whose rates the two-by-two file sets; cell (0, 1) edits server 2's
		// real rate for class 1.
		selectServer(1);
		choose(mue);
		click("Import Mue");
		JTable rates = table("Real Rate");
		assertEquals("4.0", rates.getValueAt(1, 2));
		Gui.edt(() -> rates.getModel().setValueAt("7", 0, 1));
		assertEquals(7, mapper.getRealRate(2, 1), 0);
		// A first line with one value gives rows of unequal length, which must be refused.
		Files.writeString(mue.toPath(), "1\n3,4\n");
		AtomicReference<String> message = new AtomicReference<String>();
		Gui.answerNext(JFileChooser.class, dialog -> {
			// Armed inside the chooser handler, so it catches the error message that follows the
			// approval.
			Gui.closeNextMessage(message);
			Gui.find(dialog, JFileChooser.class, c -> true).setSelectedFile(mue);
			Gui.find(dialog, JFileChooser.class, c -> true).approveSelection();
		});
		click("Import Mue");
		assertTrue(message.get(), message.get().startsWith("Mue file has invalid format!"));
	}

	@Test
	public void aFailurePeriodIsAddedAndParametersSubmitted() throws Exception {
		selectServer(0);
		JTabbedPane right = Gui.find(frame, JTabbedPane.class, t -> t.indexOfTab("Failure Periods") >= 0);
		Gui.edt(() -> right.setSelectedIndex(1));
		fill("2026-01-01 10:00:00", "tomorrow");
		// "tomorrow" is not in yyyy-MM-dd HH:mm:ss form, so the period is refused.
		assertEquals("Please enter dates as yyyy-MM-dd HH:mm:ss.", clickForMessage("Add"));
		fill("2026-01-01 10:00:00", "2026-01-01 10:30:00");
		click("Add");
		assertEquals(30, mapper.getServer(1).getFailurePeriods().get(0).getLengthInMinutes(), 0);
		// Column 2 of the periods table shows the 30-minute length as "30.0".
		assertEquals("30.0", table("End").getValueAt(0, 2));

		tab("System Level Parameters");
		fill("2", "1", "0.5", "R", "0.6;0.4", "0.7");
		click("Submit");
		assertEquals(2, mapper.getTimeUnitInMinutes(), 0);
		assertEquals("R", mapper.getAvailabilityMode());
		assertEquals("0.6;0.4", mapper.getWeights());
		fill("one", "1", "0.5", "R", "0.6;0.4", "0.7");
		assertEquals("Please enter valid numbers.", clickForMessage("Submit"));
		// The refused submit must leave the earlier time unit of 2 in place.
		assertEquals(2, mapper.getTimeUnitInMinutes(), 0);
	}

	@Test
	public void startKeepsASetRateRunsJobsAndStopWritesTheReports() throws Exception {
		mapper.getClassesTable().addJobClass(3, 100);
		mapper.setTimeUnitInMinutes(0.1);
		mapper.setAvailabilityMode("N");
		selectServer(0);
		JTable rates = table("Real Rate");
		Gui.edt(() -> rates.getModel().setValueAt("2.0", 0, 1));
		for (String report : new String[] { "jobClasses", "statistics", "Mue" })
			new File("Reports/" + report + ".txt").delete();
		try (PullerProcess puller = new PullerProcess()) {
			click("Start");
			// Once started, the rate table and the Mue import are locked.
			assertFalse(table("Real Rate").isCellEditable(0, 1));
			assertFalse(Gui.button(frame, "Import Mue").isEnabled());
			assertTrue(puller.printed("Ratio : 0.5").contains("Ratio : 0.5"));
			assertEquals(2.0, mapper.getRealRate(1, 1), 0);
			assertEquals(1.0, mapper.getAssumedRate(1, 1), 0);
			click("Stop");
			assertTrue(puller.printed("RESTARTED").contains("RESTARTED"));
		}
		for (String report : new String[] { "jobClasses", "statistics", "Mue" })
			assertTrue(report, new File("Reports/" + report + ".txt").length() > 0);
	}

	@Test
	public void testingFrame5ShowsTheParametersPanel() throws Exception {
		Gui.edt(() -> {
			TestingFrame5 other = new TestingFrame5();
			assertNotNull(Gui.find(other, SystemLevelParametersJPanel.class, p -> true));
			other.dispose();
		});
	}
}
