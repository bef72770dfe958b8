/*
 * Builds the window around one Mapper: three tabs edit its servers, job classes and Pullers'
 * parameters, and the Start and Stop buttons run it. Start fills missing rates with 1.0, starts
 * the mapper, locks the tabs and starts a GeneratorsController that feeds it jobs. Stop halts the
 * generators before the mapper, writes the reports under Reports and unlocks the tabs. Only one
 * button is enabled at a time, so Stop always follows a successful Start.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import generating.GeneratorsController;
import logging.Reporter;
import mapping.Mapper;

/**
 * The mapper program: its servers, job classes and system-level parameters in tabs, and Start and
 * Stop of its run. Its first argument names an arrivals file that the generators replay.
 */
public class MainFrame extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private Mapper mapper = new Mapper();
	private String readFile;
	private ServersTableJPanel serversPanel;
	private JobClassesTableJPanel classesPanel;
	private SystemLevelParametersJPanel parametersPanel;
	private JButton startButton = new JButton("Start");
	private JButton stopButton = new JButton("Stop");
	private GeneratorsController controller;

	public MainFrame() {
		this(null);
	}

	public MainFrame(String readFile) {
		super("Mapper");
		this.readFile = readFile;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 600);
		serversPanel = new ServersTableJPanel(this);
		// The servers panel is registered to hear the mapper's servers table, so that its tab
		// follows changes to that table.
		mapper.getServersTable().addServersTableListener(serversPanel);
		classesPanel = new JobClassesTableJPanel(this);
		parametersPanel = new SystemLevelParametersJPanel(this);
		JTabbedPane tabs = new JTabbedPane();
		tabs.add("Servers", serversPanel);
		tabs.add("Job Classes", classesPanel);
		tabs.add("System Level Parameters", parametersPanel);
		getContentPane().add(tabs, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(startButton);
		buttons.add(stopButton);
		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		stopButton.setEnabled(false);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public Mapper getMapper() {
		return mapper;
	}

	public String getReadFile() {
		return readFile;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == startButton)
			startRun();
		else if (e.getSource() == stopButton)
			stopRun();
	}

	private void startRun() {
		// Done before the mapper starts, so every server has a real and an assumed rate for every
		// class when the run begins, 1.0 where none was given.
		mapper.fillProcessingRates();
		try {
			mapper.start();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "The run couldn't start: " + ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			// On a failed start, such as a port already in use, the tabs stay editable and Start
			// stays enabled.
			return;
		}
		serversPanel.disableInput();
		classesPanel.disableInput();
		parametersPanel.disableInput();
		controller = new GeneratorsController(mapper, readFile);
		controller.start();
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
	}

	private void stopRun() {
		// The generators are stopped before the mapper, so arrivals end before the stop time is
		// recorded.
		controller.stop();
		mapper.stop();
		new File("Reports").mkdirs();
		try {
			// These two reports share one handler: if the class report fails, the Mue report isn't
			// written, while the system report below is written in every case.
			Reporter.generateReportAboutJobClasses(mapper, controller, null);
			Reporter.generateReportOfMue(mapper, null);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Reporter.generateReportAboutSystemStatistics(mapper, null);
		serversPanel.enableInput();
		classesPanel.enableInput();
		parametersPanel.enableInput();
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
	}

	public static void main(String[] args) {
		new MainFrame(args.length > 0 ? args[0] : null).setVisible(true);
	}
}
