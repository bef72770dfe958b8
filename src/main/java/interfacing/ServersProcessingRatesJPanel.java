/*
 * Shows, for one server, a three-column table with one row per job class, holding the real and
 * assumed processing rates read from the Mapper reached through the MainFrame. The two-argument
 * constructor builds the table, fills it and sizes the panel to the row count. fillJTable rebuilds
 * the model from scratch each time it runs, and enableInput and disableInput toggle editing on
 * whichever model is current.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import mapping.Mapper;

/**
 * A panel showing the real and assumed processing rates of one server for
 * every job class.
 * 
 */
public class ServersProcessingRatesJPanel extends JPanel {

	private static final long serialVersionUID = -1314942526341209428L;
	private String[] coloumNames = { "Job Class ID", "Real Rate",
			"Assumed Rate" };
	private MainFrame frame;
	private int serverID;
	private JTable jTable;
	private ProcessingRatesTableModel tableModel;
	private ServersProcessingRatesTableModelListener serversProcessingRatesTableModelListener;
	private JScrollPane jTableScrollPane;

	public Mapper getMapper() {
		return frame.getMapper();
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerId(int serverID) {
		this.serverID = serverID;
	}

	/**
	 * Builds an empty placeholder with no frame, table or model; getMapper, fillJTable,
	 * enableInput and disableInput need the two-argument constructor.
	 */
	public ServersProcessingRatesJPanel() {

	}

	public ServersProcessingRatesJPanel(MainFrame frame, int id) {
		super();
		this.frame = frame;
		setServerId(id);
		jTable = new JTable();
		jTableScrollPane = new JScrollPane();
		this.setLayout(new BorderLayout());
		jTableScrollPane.setViewportView(jTable);
		this.add(jTableScrollPane);

		// Created before fillJTable, which attaches this one listener to each freshly built model.
		serversProcessingRatesTableModelListener = new ServersProcessingRatesTableModelListener(
				getMapper(), id);

		jTable.setGridColor(Color.BLACK);

		fillJTable();

		// One extra row covers the header: with 3 job classes and a row height of 16, h is (1 + 3)
		// * 16 = 64 pixels.
		int h = (1 + jTable.getModel().getRowCount())
				* (jTable.getRowHeight());
		jTable.setPreferredSize(new Dimension(200, h));
		jTableScrollPane.setPreferredSize(new Dimension(200, h));
		this.setPreferredSize(new Dimension(200, h));
	}

	/**
	 * Clears jTable and re-fill it from objects
	 */
	public void fillJTable() {
		tableModel = new ProcessingRatesTableModel(coloumNames, 0);
		jTable.setModel(tableModel);
		String[] s;

		String realRateString = null;
		String assumedRateString = null;
		// Job class IDs are 1-based, so row i shows class i + 1.
		for (int i = 0; i < getMapper().getClassesTable().size(); i++) {
			try {
				realRateString = getMapper().getRealRate(getServerID(), i + 1)
						+ "";
				assumedRateString = getMapper().getAssumedRate(getServerID(),
						i + 1)
						+ "";
			} catch (NullPointerException ex) {
				// A NullPointerException from either lookup marks both rates of that class as NaN
				// instead of aborting the fill.
				realRateString = "NaN";
				assumedRateString = "NaN";
			}
			s = new String[] { (i + 1) + "", realRateString, assumedRateString };
			tableModel.addRow(s);
		}
		// Attached only after all rows are added, so filling the table does not fire the listener.
		tableModel
				.addTableModelListener(serversProcessingRatesTableModelListener);
	}

	public void disableInput() {
		tableModel.setEditable(false);
	}

	public void enableInput() {
		tableModel.setEditable(true);
	}

	/**
	 * Prints the values of an OurDefaultTableModel, used for debugging.
	 */
	public void printModel(OurDefaultTableModel model) {
		for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++) {
				System.out.print(model.getValueAt(i, j) + " ");
			}
			System.out.println();
		}
	}
}
