package interfacing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import mapping.data.JobClass;
import mapping.data.JobClassesTable;

/**
 * An edited cell of the job classes' table sets the class's execution time (column 1) or arrival
 * rate (column 2); a value that doesn't parse changes nothing.
 */
public class JobClassesTableModelListener implements TableModelListener {
	private JobClassesTable classes;

	public JobClassesTableModelListener(JobClassesTable classes) {
		this.classes = classes;
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0 || e.getColumn() < 0)
			return;
		String value = String.valueOf(((TableModel) e.getSource()).getValueAt(e.getFirstRow(), e.getColumn())).trim();
		JobClass jobClass = classes.get(e.getFirstRow() + 1);
		try {
			if (e.getColumn() == 1)
				jobClass.setexecutionTime(Long.parseLong(value));
			else if (e.getColumn() == 2)
				jobClass.setArrivalRate(Double.parseDouble(value));
		} catch (NumberFormatException ex) {
			System.err.println("Not a number: " + value);
		}
	}
}
