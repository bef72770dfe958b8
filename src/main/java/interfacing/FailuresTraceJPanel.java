/*
 * Shows a server's failure periods in a read-only table and adds new ones typed into two date
 * fields below it. The two-argument constructor builds the table and fields, then fills the table
 * from the server. Each Add click parses both fields strictly, adds a period to the server and
 * rebuilds the table from the server's own list.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import adjusting.availability_adjusting.FailurePeriod;
import mapping.data.Server;

/**
 * A server's failure periods, and fields to add one; without a server, an empty tab.
 */
public class FailuresTraceJPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private Server server;
	private OurDefaultTableModel tableModel;
	private PropertiesJPanel propPanel;
	private JButton addButton;

	public FailuresTraceJPanel() {
	}

	public FailuresTraceJPanel(MainFrame frame, Server server) {
		this.server = server;
		setLayout(new BorderLayout());
		tableModel = new OurDefaultTableModel(new String[] { "Beginning", "End", "Minutes" }, 0);
		tableModel.setEditable(false);
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
		JPanel south = new JPanel();
		propPanel = new PropertiesJPanel(new String[] { "Beginning", "End" }, null);
		addButton = new JButton("Add");
		addButton.addActionListener(this);
		south.add(propPanel);
		south.add(addButton);
		add(south, BorderLayout.SOUTH);
		fillJTable();
	}

	private void fillJTable() {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		// Emptying the rows first makes each call show the server's list once, not appended to the
		// rows already shown.
		tableModel.setRowCount(0);
		for (FailurePeriod period : server.getFailurePeriods())
			tableModel.addRow(new String[] { formatter.format(period.getBeginningTime().getTime()),
					formatter.format(period.getEndTime().getTime()), period.getLengthInMinutes() + "" });
	}

	public void actionPerformed(ActionEvent e) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		// Non-lenient parsing rejects out-of-range parts, such as month 13, instead of rolling
		// them into the next year.
		formatter.setLenient(false);
		GregorianCalendar beginning = new GregorianCalendar();
		GregorianCalendar end = new GregorianCalendar();
		try {
			// Each field is trimmed first; if either fails to parse, the dialog shows and neither
			// the server nor the fields change.
			beginning.setTime(formatter.parse(propPanel.getValue(0).trim()));
			end.setTime(formatter.parse(propPanel.getValue(1).trim()));
		} catch (ParseException ex) {
			JOptionPane.showMessageDialog(this, "Please enter dates as " + DATE_FORMAT + ".", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		server.addFailurePeriod(new FailurePeriod(beginning, end));
		propPanel.clearFields();
		// The table is rebuilt from the server rather than appended to, so its rows follow the
		// order in which the server keeps its periods.
		fillJTable();
	}
}
