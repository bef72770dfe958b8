package interfacing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import mapping.Mapper;
import mapping.data.Server;

/**
 * An edited cell of a server's processing rates sets its real (column 1) or assumed (column 2)
 * rate for the row's job class; a value that doesn't parse changes nothing.
 */
public class ServersProcessingRatesTableModelListener implements TableModelListener {
	private Mapper mapper;
	private int serverID;

	public ServersProcessingRatesTableModelListener(Mapper mapper, int serverID) {
		this.mapper = mapper;
		this.serverID = serverID;
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0 || e.getColumn() < 1)
			return;
		String value = String.valueOf(((TableModel) e.getSource()).getValueAt(e.getFirstRow(), e.getColumn())).trim();
		Server server = mapper.getServer(serverID);
		try {
			if (e.getColumn() == 1)
				server.setRealRate(e.getFirstRow() + 1, Double.parseDouble(value));
			else if (e.getColumn() == 2)
				server.setAssumedRate(e.getFirstRow() + 1, Double.parseDouble(value));
		} catch (NumberFormatException ex) {
			System.err.println("Not a number: " + value);
		}
	}
}
