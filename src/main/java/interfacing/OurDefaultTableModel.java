package interfacing;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells can be edited while setEditable(true) holds.
 */
public class OurDefaultTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	private boolean editable = true;

	public OurDefaultTableModel(String[] columns, int rows) {
		super(columns, rows);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editable;
	}
}
