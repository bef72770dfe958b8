/*
 * Lets the user view and edit the servers held in the Mapper's servers table. The left half of a
 * split pane holds buttons for importing servers, adding, removing and importing Mue data, above a
 * table of ID, hostname and Up/Down status. The right half shows either a hostname form for a new
 * server or, for the selected server, tabs with its processing rates and failure periods.
 * fillJTable rebuilds the table model from the Mapper after each change; clicks and key releases
 * on the table rebuild the right-hand tabs through showServerInfo; divider moves and repaints
 * resize the table through reSizeJTable. The editable flag is copied into each processing-rates
 * panel as it is created.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import logging.MueReader;
import logging.ServersReader;

import mapping.data.Server;
import mapping.data.ServersTableListener;

/**
 * A table containing information about the servers.
 * 
 */
public class ServersTableJPanel extends JPanel implements
		PropertyChangeListener, ActionListener, MouseListener, KeyListener,
		ServersTableListener {

	private static final long serialVersionUID = -1314942526341209428L;

	private String[] columnNames = { "ID", "Hostname", "Down" };
	private MainFrame frame;
	private JTable jTable;
	private OurDefaultTableModel tableModel;
	private ServersTableModelListener serversTableModelListener;
	private JScrollPane jTableScrollPane;
	private JSplitPane splitPane;
	private JScrollPane leftScrollPane;
	private JScrollPane rightScrollPane;
	private JPanel jTableContainer;
	private JButton addButton;
	private JButton removeButton;
	/**
	 * Shared by both import buttons, so each import first sets its own file filter and starting
	 * directory.
	 */
	final JFileChooser fileChooser = new JFileChooser();
	private JButton importButton;
	private JButton importPRButton;
	private JPanel buttonsConatainers;

	// GUI elements for the properties of a server:
	private PropertiesJPanel propPanel;
	private JButton addServerButton;
	private JPanel propPanelContainer;

	/**
	 * Points at the processing-rates panel built for a selected server and stays null until
	 * showServerInfo runs, so enableInput and disableInput leave the initial placeholder tab
	 * alone.
	 */
	private ServersProcessingRatesJPanel serversProcessingRates;

	private JPanel rightJPanel;
	private JPanel serverLabelJPanel;
	private JLabel serverLabel;
	private JLabel serverName;

	private JTabbedPane rightTabbedPane;
	/**
	 * Starts as an unfilled placeholder and is replaced by a filled panel each time a server is
	 * selected.
	 */
	private ServersProcessingRatesJPanel processingRatesJPanel;
	private FailuresTraceJPanel failureTracesJPanel;
	/**
	 * These values are tab indexes, matching the order in which the constructor and showServerInfo
	 * add the two tabs.
	 */
	private final int PROCESSING_RATES = 0;
	private final int FAILURE_PERIODS = 1;
	/**
	 * Remembers the last tab the user clicked, so showServerInfo can reselect it after rebuilding
	 * the tabs.
	 */
	private int rightTabbedPaneContent = PROCESSING_RATES;

	/*
	 * Specifies whether a servers information can be modified or not. This
	 * should be always in line with the MainFrame which should disable all GUI
	 * elements that might change a server
	 */
	private boolean editable = true;

	public ServersTableJPanel(MainFrame frame) {
		super();
		this.frame = frame;

		leftScrollPane = new JScrollPane();
		rightScrollPane = new JScrollPane();
		jTable = new JTable();
		jTableScrollPane = new JScrollPane();
		jTableContainer = new JPanel();
		this.setLayout(new BorderLayout());

		rightJPanel = new JPanel();
		rightJPanel.setLayout(new BorderLayout());
		serverLabelJPanel = new JPanel();
		serverLabel = new JLabel("Server: ");
		serverName = new JLabel();
		serverName.setFont(new Font("", Font.BOLD, 13));
		serverLabelJPanel.add(serverLabel);
		serverLabelJPanel.add(serverName);
		rightJPanel.add(serverLabelJPanel, BorderLayout.NORTH);
		rightTabbedPane = new JTabbedPane();
		// Placeholders built with no frame; showServerInfo swaps them for real panels.
		processingRatesJPanel = new ServersProcessingRatesJPanel();
		failureTracesJPanel = new FailuresTraceJPanel();

		rightTabbedPane.add("Processing Rates", processingRatesJPanel);
		rightTabbedPane.add("Failure Periods", failureTracesJPanel);

		rightJPanel.add(rightTabbedPane, BorderLayout.CENTER);
		// Clicks on the tab headers update rightTabbedPaneContent in mouseClicked.
		rightTabbedPane.addMouseListener(this);
		rightScrollPane.setViewportView(rightJPanel);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane,
				rightScrollPane);
		splitPane.setDividerLocation(450);

		// Replaced in fillJTable, which builds a new listener for each new model.
		serversTableModelListener = new ServersTableModelListener(this.frame);
		jTableContainer.setLayout(new GridBagLayout());
		GridBagConstraints gbConstraints = new GridBagConstraints();

		// Grid rows: buttons in row 0, table in row 1, and a glue in row 2 whose weighty of 1.0
		// takes all spare height, so the first two rows stay at the top.
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.anchor = GridBagConstraints.NORTH;
		gbConstraints.gridheight = 1;
		gbConstraints.gridwidth = 1;
		jTableScrollPane.setViewportView(jTable);
		jTableContainer.add(jTableScrollPane, gbConstraints);
		gbConstraints.gridy = 0;
		buttonsConatainers = new JPanel();
		importButton = new JButton("Import Servers");
		importButton.setIcon(new ImageIcon("Icons/filerevert_22.png"));
		importButton.addActionListener(this);
		addButton = new JButton("");
		addButton.setIcon(new ImageIcon("Icons/edit_add_22.png"));
		addButton.addActionListener(this);
		removeButton = new JButton("");
		removeButton.setIcon(new ImageIcon("Icons/edit_remove_22.png"));
		removeButton.addActionListener(this);
		importPRButton = new JButton("Import Mue");
		importPRButton.setIcon(new ImageIcon("Icons/import_u_22.png"));
		importPRButton.addActionListener(this);
		buttonsConatainers.add(importButton);
		buttonsConatainers.add(addButton);
		buttonsConatainers.add(removeButton);
		buttonsConatainers.add(importPRButton);

		jTableContainer.add(buttonsConatainers, gbConstraints);
		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy = 2;
		jTableContainer.add(Box.createVerticalGlue(), gbConstraints);
		leftScrollPane.setViewportView(jTableContainer);
		this.add(splitPane);

		jTable.setGridColor(Color.BLACK);

		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The property panel must exist before hidePropertyJPanel, which touches its container.
		buildPropretyJPanel();
		hidePropertyJPanel();

		// Must run before the width settings below, since the three columns only exist once a
		// model with three column names is installed.
		fillJTable();
		// resize initial columns:
		jTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		jTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		jTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		jTable.setDragEnabled(false);

		// Header row plus one row per server, plus 100 pixels for the buttons: 4 servers at row
		// height 16 give (1 + 4) * 16 + 100 = 180.
		int h = (1 + jTable.getModel().getRowCount()) * (jTable.getRowHeight())
				+ 100;
		this.setPreferredSize(new Dimension(600, h));
		// Divider moves fire property changes, which resize the table through propertyChange.
		splitPane.addPropertyChangeListener(this);
		jTable.addMouseListener(this);
		jTable.addKeyListener(this);
	}

	/**
	 * Clears jTable and re-fill it from objects
	 */
	public void fillJTable() {
		// Each call discards the old model and listener and builds new ones.
		tableModel = new OurDefaultTableModel(columnNames, 0);
		jTable.setModel(tableModel);
		// Only the number of keys is used; rows are looked up by ID i + 1, so this assumes server
		// IDs run from 1 to the server count without gaps.
		Object[] objects = frame.getMapper().getServersTable().keySet()
				.toArray();

		String[] s;
		String downString;
		for (int i = 0; i < objects.length; i++) {
			Server server = frame.getMapper().getServer(i + 1);
			if (frame.getMapper().getServersTable().isServerDown(i + 1))
				downString = "Down";
			else
				downString = "Up";
			s = new String[] { server.getIndex() + "", server.getHostName(),
					downString };
			tableModel.addRow(s);
		}
		jTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		jTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		jTable.getColumnModel().getColumn(2).setPreferredWidth(100);

		// The new listener is attached after the rows are added, so filling does not fire it.
		serversTableModelListener = new ServersTableModelListener(frame);
		tableModel.addTableModelListener(serversTableModelListener);
	}

	/**
	 * Construction of GUI-elements for the properties of a server
	 */
	public void buildPropretyJPanel() {
		// A single field, Hostname, read back as value 0 when Add Server is pressed.
		String[] names = new String[] { "Hostname" };
		propPanel = new PropertiesJPanel(names, null);
		addServerButton = new JButton("Add Server");
		addServerButton.addActionListener(this);

		propPanelContainer = new JPanel();
		propPanelContainer.setLayout(new GridBagLayout());
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.anchor = GridBagConstraints.CENTER;

		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		propPanelContainer.add(propPanel, gbConstraints);
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		propPanelContainer.add(addServerButton, gbConstraints);
		// The glue in row 2 and the glue in column 1 spanning three rows absorb spare height and
		// width, keeping the form and its button at the top left.
		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy = 2;
		propPanelContainer.add(Box.createVerticalGlue(), gbConstraints);
		gbConstraints.gridheight = 3;
		gbConstraints.weightx = 1.0;
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 0;
		propPanelContainer.add(Box.createHorizontalGlue(), gbConstraints);
		this.repaint();
	}

	/**
	 * Resize , hide and show the jTableScrollPane appropriately regarding the
	 * number of rows.
	 */
	private void reSizeJTable() {
		// repaint is overridden to call this method, so it can run before the constructor has
		// created jTable; the early return covers that case.
		if (jTable == null) {
			return;
		}
		// re-sized JTableScrollPane
		int rowCount = 1 + jTable.getModel().getRowCount();
		int rowHeight = jTable.getRowHeight();
		// THE 5 IS FOR SOME UNKNOWN REASON
		int h = (rowCount) * (rowHeight) + 5;
		Dimension d = new Dimension((splitPane.getDividerLocation() - 10), h);
		jTable.setSize(d);
		jTableContainer.setPreferredSize(d);
		jTableScrollPane.setPreferredSize(d);
		rightJPanel.setPreferredSize(d);
		// The whole panel keeps a width of 500 and adds 100 pixels of height for the buttons.
		this.setPreferredSize(new Dimension(500, d.height + 100));

	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == importButton) {
			FileFilter filter = new ExtensionFileFilter("SRS",
					new String[] { "SRS" });
			// Given a file rather than a directory, the chooser starts in that file's parent, the
			// Servers folder.
			fileChooser.setCurrentDirectory(new File("Servers/servers.srs"));
			fileChooser.setFileFilter(filter);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				ServersReader.readServersFromFile(fileChooser.getSelectedFile()
						.getPath(), frame.getMapper().getServersTable());
				// Called only when a file was chosen and read into the Mapper's servers table.
				frame.getMapper().fillProcessingRates();
			}
			// Runs even when the dialog was cancelled, rebuilding the table from the Mapper either
			// way.
			this.fillJTable();
		}

		if (e.getSource() == addServerButton) {
			// Blank or whitespace-only hostnames are rejected and the form stays open.
			if (propPanel.getValue(0).trim().equalsIgnoreCase("")) {
				JOptionPane.showMessageDialog(this,
						"Please enter valid HostName.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			Server server = new Server(propPanel.getValue(0).trim());
			frame.getMapper().getServersTable().addServer(server);
			this.fillJTable();
			hidePropertyJPanel();
			// Moving the divider by one pixel fires a property change, so propertyChange resizes
			// the table to fit the added row.
			splitPane.setDividerLocation(splitPane.getDividerLocation() + 1);
			// this line is done for resizing the jTableContainer

		}

		if (e.getSource() == addButton) {
			showPropertyJPanelToAddServer();
		}

		if (e.getSource() == removeButton) {
			// for returning the selection back:
			int previousSelection = -1;
			// Taken before removal, because removal rebuilds the table model and so loses the
			// selection.
			if (jTable.getSelectedRow() >= 0) {
				previousSelection = jTable.getSelectedRow();
			}

			removeSelectedServer();

			// After removal, the same index holds the server that followed the removed one; none
			// follows the last row.
			if (previousSelection >= 0 && previousSelection < jTable.getModel().getRowCount()) {
				jTable.getSelectionModel().setSelectionInterval(
						previousSelection, previousSelection);
			}

			// Refreshes the right side for the reselected row, or shows Not Selected when the last
			// row was removed or nothing was selected.
			showServerInfo();
			this.repaint();
		}
		if (e.getSource() == importPRButton) {
			FileFilter filter = new ExtensionFileFilter("MUE",
					new String[] { "MUE" });
			fileChooser.setFileFilter(filter);
			// A null directory makes the chooser start in the user's default directory.
			fileChooser.setCurrentDirectory(null);
			// Show open dialog; this method does not return until the dialog is
			// closed
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// Any exception while reading is reported along with the expected shape: one line
				// per job class and one number per server in each line.
				try{
					MueReader.readMue(frame.getMapper(), fileChooser
					.getSelectedFile().getPath());
				}catch(Exception ex){
					JOptionPane.showMessageDialog(this, "Mue file has invalid format!" +
							"\nPleae make sure the file has " +
							frame.getMapper().getClassesTable().size() +
							" lines (one for every job class) and " + frame.getMapper().getServersTable().size() +
							" comma-separated numbers in each line (for every server). ",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			// Rebuilds the selected server's tabs so that newly read rates appear.
			showServerInfo();
		}
	}

	/**
	 * Show the property panel on the right containing the hostname field and
	 * the add server button.
	 */
	public void showPropertyJPanelToAddServer() {
		rightScrollPane.setViewportView(propPanelContainer);
		propPanel.clearFields();
		propPanelContainer.setVisible(true);
	}

	/**
	 * Hides the property panel.
	 */
	public void hidePropertyJPanel() {
		propPanelContainer.setVisible(false);
	}

	/**
	 * Removes the servers that is selected in jTable from the system.
	 */
	public void removeSelectedServer() {
		// Table row i is server ID i + 1; with no selection the user gets an error and nothing is
		// removed.
		if (jTable.getSelectedRow() < 0) {
			JOptionPane.showMessageDialog(this,
					"Please select a server from the table.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		frame.getMapper().getServersTable().removeServer(
				jTable.getSelectedRow() + 1);
		this.fillJTable();
		splitPane.setDividerLocation(splitPane.getDividerLocation());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Events from any other source, such as the split pane's divider moves, resize the table.
		if (evt.getSource() == jTable) {
			return;
		}
		reSizeJTable();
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

	public void disableInput() {
		// Recorded so that panels created later by showServerInfo also start read-only.
		editable = false;
		tableModel.setEditable(false);
		if (serversProcessingRates != null) {
			serversProcessingRates.disableInput();
		}
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		importButton.setEnabled(false);
		importPRButton.setEnabled(false);
	}

	public void enableInput() {
		// Recorded so that panels created later by showServerInfo start editable again.
		editable = true;
		tableModel.setEditable(true);
		if (serversProcessingRates != null) {
			serversProcessingRates.enableInput();
		}
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
		importButton.setEnabled(true);
		importPRButton.setEnabled(true);
	}

	public void showServerInfo() {
		// Covers calls made before the constructor has created the labels.
		if (serverName == null) {
			return;
		}
		// No selection, or a row at or beyond the server count, clears both tabs and shows Not
		// Selected.
		if (jTable.getSelectedRow() < 0
				|| jTable.getSelectedRow() >= frame.getMapper()
						.getServersTable().size()) {
			serverName.setText("Not Selected");
			rightTabbedPane.remove(processingRatesJPanel);
			rightTabbedPane.remove(failureTracesJPanel);
			return;
		}
		// Row i maps to server ID i + 1; if the Mapper has no server for that ID, the right side
		// is left as it was.
		if (frame.getMapper().getServer(jTable.getSelectedRow() + 1) == null) {
			return;
		}
		serverName.setText(frame.getMapper().getServer(
				jTable.getSelectedRow() + 1).getHostName());
		rightTabbedPane.remove(processingRatesJPanel);
		rightTabbedPane.remove(failureTracesJPanel);

		// Fresh panels are built for each selection rather than updated in place, and the new one
		// is read-only whenever editable is false.
		processingRatesJPanel = new ServersProcessingRatesJPanel(frame,
				jTable.getSelectedRow() + 1);
		serversProcessingRates = processingRatesJPanel;
		if (!editable && processingRatesJPanel != null) {
			processingRatesJPanel.disableInput();
		}
		failureTracesJPanel = new FailuresTraceJPanel(frame, frame.getMapper()
				.getServer(jTable.getSelectedRow() + 1));
		rightTabbedPane.add("Processing Rates", processingRatesJPanel);
		rightTabbedPane.add("Failure Periods", failureTracesJPanel);
		rightTabbedPane.repaint();
		rightScrollPane.setViewportView(rightJPanel);
		// Restores the tab the user last chose, relying on the two tabs having just been added in
		// index order.
		rightTabbedPane.setSelectedIndex(rightTabbedPaneContent);

	}

	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == jTable
				&& jTable.getSelectedRow() >= 0
				&& jTable.getSelectedRow() < frame.getMapper()
						.getServersTable().size()) {
			showServerInfo();
		}
		// Clicks on the tab headers record which tab is showing, so that it survives the next
		// rebuild.
		if (e.getSource() == rightTabbedPane) {
			if (rightTabbedPane.getSelectedIndex() == PROCESSING_RATES) {
				rightTabbedPaneContent = PROCESSING_RATES;
			}
			if (rightTabbedPane.getSelectedIndex() == FAILURE_PERIODS) {
				rightTabbedPaneContent = FAILURE_PERIODS;
			}
		}

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Each repaint also resizes the table to its current row count and divider position.
	 */
	@Override
	public void repaint() {
		super.repaint();
		reSizeJTable();
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {
		// Keyboard navigation in the table refreshes the right side just as a click does, with the
		// same row range check.
		if (e.getSource() == jTable
				&& jTable.getSelectedRow() >= 0
				&& jTable.getSelectedRow() < frame.getMapper()
						.getServersTable().size()) {
			showServerInfo();
		}

	}

	public void keyTyped(KeyEvent e) {

	}

	/**
	 * ServersTableListener callbacks that leave this panel unchanged.
	 */
	public void ServersTableLister(long serverID, String hostname,
			String password, boolean down) {

	}

	public void hostNameChanged(int serverID, String hostname) {

	}

	public void passwordChanged(int serverID, String password) {

	}

	/**
	 * The row is serverID - 1 and column 2 holds the status: server 3 going down sets row 2 to
	 * Down.
	 */
	public void upDownStatusChanged(int serverID, boolean down) {
		if (down) {

			jTable.getModel().setValueAt("Down", serverID - 1, 2);
		} else {
			jTable.getModel().setValueAt("Up", serverID - 1, 2);
		}
	}
}
