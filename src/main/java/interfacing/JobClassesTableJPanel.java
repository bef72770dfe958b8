/*
 * Swing panel that shows the mapper's job classes in an editable table and lets the user add or
 * remove them. The left side of a split pane holds the table, the add and remove buttons and the
 * source file label; the right side holds a property form that becomes visible when the add button
 * is pressed. Each change goes to the JobClassesTable fetched from the frame's mapper, after which
 * fillJTable rebuilds the table model from that data. The table's size follows the split pane
 * divider through propertyChange and the overridden repaint.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import mapping.data.JobClassesTable;

public class JobClassesTableJPanel extends JPanel implements PropertyChangeListener, ActionListener{


	private static final long serialVersionUID = -1314942526341209428L;
	/**
	 * The first column carries the class index under an empty header; the other two hold execution
	 * time and arrival rate as text.
	 */
	private String [] columnNames = {"", "Execution Time", "Arrival Rate"};
	private MainFrame frame;
	private JTable jTable;
	/**
	 * Recreated by each fillJTable call; disableInput and enableInput act on whichever instance is
	 * current.
	 */
	private OurDefaultTableModel tableModel;
	private JobClassesTableModelListener jobClassesTableModelListener;
	
	private JScrollPane jTableScrollPane;
	private JSplitPane splitPane;
	private JScrollPane leftScrollPane;
	private JScrollPane righScrollPane;
	private JPanel jTableContainer;
	private JButton addButton;
	private JButton removeButton;
	private JPanel buttonsConatainers;
	private PropertiesJPanel propPanel;
	private JButton submitButton;
	private JPanel propPanelContainer;
	private JPanel filelocale;
	private JLabel filename;
	
	
	/**
	 * Fetched through the frame on each call, so the panel works with whatever table the mapper
	 * holds at that moment.
	 */
	public JobClassesTable getJobClassesTable(){
		return frame.getMapper().getClassesTable();
	}
	
	
	public JobClassesTableJPanel(MainFrame frame){
		
		
		this.frame = frame;
		
		
		// The file name is read once here; the label is not updated later.
		filename = new JLabel("The file was loaded from: " + frame.getReadFile());
		
		leftScrollPane = new JScrollPane(); 
		righScrollPane = new JScrollPane();

		jTable = new JTable();
	
		
		jTableScrollPane = new JScrollPane();
		
		jTableContainer = new JPanel();

		//This panel is going to contain the list of classes and all the details and 
		//controls you need to add or remove classes from the table.
		//The left panel is going to be the reading panel and the right panel 
		//is to write data to the table
		setLayout(new BorderLayout());
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane, righScrollPane);
		// reSizeJTable takes the table width from this location minus 10 pixels.
		splitPane.setDividerLocation(400);
		
		filelocale = new JPanel();
		filelocale.add(filename);
		
		jobClassesTableModelListener = new JobClassesTableModelListener(getJobClassesTable());
		
		jTableContainer.setLayout(new GridBagLayout());
		
		
		
		
		//################# This part deals with the JTable ###################
		GridBagConstraints gbConstraints = new GridBagConstraints();
		
		// Grid rows in the left container: 0 the table, 1 the buttons, 2 the file label, 3
		// vertical glue.
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.anchor = GridBagConstraints.NORTH;
		
		gbConstraints.gridheight = 1;
		gbConstraints.gridwidth = 1;
		
		jTableScrollPane.setViewportView(jTable);
		
		jTableContainer.add(jTableScrollPane, gbConstraints);
		
		
		
		//################# This part deals with the add and remove buttons ###################
		
		gbConstraints.gridy = 1;
		buttonsConatainers = new JPanel();
		
		addButton = new JButton("");

		addButton.setIcon(new ImageIcon("Icons/edit_add_22.png"));
		addButton.addActionListener(this);
		
		removeButton = new JButton("");
		removeButton.setIcon(new ImageIcon("Icons/edit_remove_22.png"));
		removeButton.addActionListener(this);

		buttonsConatainers.add(addButton);
		buttonsConatainers.add(removeButton);

		jTableContainer.add(buttonsConatainers, gbConstraints);
		gbConstraints.gridy = 2;
		jTableContainer.add(filelocale, gbConstraints);
		
		
		// Only the glue row gets vertical weight, so it takes the spare height and keeps the rows
		// above at the top.
		gbConstraints.weighty = 1;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy = 3;
		jTableContainer.add(Box.createVerticalGlue(), gbConstraints);
		
		leftScrollPane.setViewportView(jTableContainer);
		leftScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		
		add(splitPane);
		
		jTable.setGridColor(Color.BLACK);
		// ################ Takes care of intializing the Property Panel  ################
		
		buildPropretyJPanel();
		
		// Must follow buildPropretyJPanel, which creates the propPanelContainer this call hides.
		hidePropertyJPanel();
		
		fillJTable();
		
		// One row is added for the header, plus 100 pixels; with 3 classes and 16-pixel rows, (1 +
		// 3) * 16 + 100 = 164. fillJTable must run first so the row count is known.
		int h = (1 + jTable.getModel().getRowCount()) * jTable.getRowHeight()+ 100;
		 
		setPreferredSize(new Dimension(500, h));
		
		// From here on every split pane property change, including divider moves, resizes the
		// table.
		splitPane.addPropertyChangeListener(this);
		
	}

	public void fillJTable() {
		
		tableModel = new OurDefaultTableModel(columnNames, 0);
		
		jTable.setModel(tableModel);

		// Classes are read at positions starting from 1, so model row i shows get(i + 1);
		// removeClass uses the same offset.
		for (int i = 0; i < getJobClassesTable().size(); i++) {
			String [] row = {getJobClassesTable().get(i + 1).getIndex() + "", 
					getJobClassesTable().get(i + 1).getexecutionTime() + "",
					getJobClassesTable().get(i + 1).getArrivalRate() + ""};
			tableModel.addRow(row);
		}
		
		// The new listener for the current class table is attached to the new model; the previous
		// model and its listener are dropped with setModel.
		jobClassesTableModelListener = new JobClassesTableModelListener(getJobClassesTable());
		
		tableModel.addTableModelListener(jobClassesTableModelListener);
		
		
		
		
	}
	
	public void printClasses(){
		getJobClassesTable().printAll();
	}
	

	public void buildPropretyJPanel(){
		String[] names = {"Execution Time", "Arrival"};
		// Form values follow the order of names: value 0 is execution time and value 1 is arrival,
		// as the submit handler reads them.
		propPanel = new PropertiesJPanel(names, null);
		
		submitButton = new JButton("Submit");
		submitButton.addActionListener(this);
		
		
		propPanelContainer = new JPanel();
		propPanelContainer.setLayout(new GridBagLayout());
		
		GridBagConstraints gbConstraints = new GridBagConstraints();
		
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		
		propPanelContainer.add(propPanel, gbConstraints);
		
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		
		propPanelContainer.add(submitButton, gbConstraints);
		
		gbConstraints.weighty = 1;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.gridy = 2;
		
		propPanelContainer.add(Box.createVerticalGlue(), gbConstraints);
		
		
		gbConstraints.gridheight = 3;
		gbConstraints.weightx = 1;
		// Horizontal glue in column 1 spans all three rows and takes the spare width, keeping the
		// form and button at the left.
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 0;
		
		propPanelContainer.add(Box.createHorizontalGlue(), gbConstraints);
		
		righScrollPane.setViewportView(propPanelContainer);
		righScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		// Goes through the overridden repaint, so the table is resized as well.
		repaint();
		
	}
	
	public void showPropertyJPanel(){
		// Fields are cleared so each new class starts from an empty form.
		propPanel.clearFields();
		propPanelContainer.setVisible(true);
	}
	public void hidePropertyJPanel(){
		propPanelContainer.setVisible(false);
	}
	
	public void removeClass(){
		// getSelectedRow returns -1 when no row is selected.
		if (jTable.getSelectedRow() < 0){
			JOptionPane.showMessageDialog(this, 
					"Please select a job class from the table.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Selected row r maps to class r + 1, the same offset fillJTable uses.
		getJobClassesTable().removeJobClass(jTable.getSelectedRow() + 1);
		fillJTable();
		reSizeJTable();
	}
	
	private void reSizeJTable(){
		
		// Guards calls that arrive before the constructor has created jTable.
		if (jTable == null)
			return;
		
		int rowCount = 1 + jTable.getModel().getRowCount();
		int rowHeight = jTable.getRowHeight();
		// One extra row for the header plus 5 pixels: 4 classes with 16-pixel rows give 5 * 16 + 5
		// = 85, and the panel's preferred height becomes 155.
		int h = rowCount * rowHeight + 5;
		
		Dimension d = new Dimension(splitPane.getDividerLocation() - 10, h);
		jTable.setSize(d);
		jTableContainer.setPreferredSize(d);
		jTableScrollPane.setPreferredSize(d);
		setPreferredSize(new Dimension(500, d.height + 70));
		
		
	}
	
	@Override
	public void repaint(){
		// Every repaint also refits the table to the current divider and row count.
		reSizeJTable();
		super.repaint();
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Each of the three checks compares the event source with one button, and only the
		// matching branch runs.
		if (e.getSource() == addButton){
			 showPropertyJPanel();
		}
		
		if (e.getSource() == removeButton){
			 removeClass();
		}
		
		if (e.getSource() == submitButton){
			try{
				// addJobClass takes arrival rate first as a double and execution time second as a
				// long, hence value 1 before value 0. A value such as 2.5 for execution time fails
				// Long.parseLong, shows the error and leaves the form open.
				getJobClassesTable().addJobClass(Double.parseDouble(propPanel.getValue(1))
				, Long.parseLong(propPanel.getValue(0)));
			}
			catch(NumberFormatException ex){
				JOptionPane.showMessageDialog(this, 
						"Please enter valid numbers.",
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			fillJTable();
			hidePropertyJPanel();
			// Moving the divider by one pixel fires a property change, which calls reSizeJTable
			// and fits the table to its new row count.
			splitPane.setDividerLocation(splitPane.getDividerLocation() + 1);
		}
		
	}
	
/**
 * When a property of the splitPane changes (e.g. its divider moves),
 * this forces the JTable to fit into the new size.
 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		reSizeJTable();
	}


	public void disableInput(){
		// Cell edits and the add and remove buttons are locked together; enableInput undoes both.
		tableModel.setEditable(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
	}
	
	public void enableInput(){
		tableModel.setEditable(true);
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
	}


	public void printModel(OurDefaultTableModel model){
		
		// Prints the model row by row, each value followed by a space.
		for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++) {
				System.out.print(model.getValueAt(i, j) + " ");				
			}
			System.out.println();				
		}
	}
}
