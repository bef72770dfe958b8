package interfacing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * An edited host name in the servers' table sets the server's host name; an empty one changes
 * nothing.
 */
public class ServersTableModelListener implements TableModelListener {
	private static final int HOST_NAME = 1;
	private MainFrame frame;

	public ServersTableModelListener(MainFrame frame) {
		this.frame = frame;
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0 || e.getColumn() != HOST_NAME)
			return;
		String value = String.valueOf(((TableModel) e.getSource()).getValueAt(e.getFirstRow(), HOST_NAME)).trim();
		if (!value.isEmpty())
			frame.getMapper().getServer(e.getFirstRow() + 1).setHostName(value);
	}
}
