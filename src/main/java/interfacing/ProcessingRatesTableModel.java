package interfacing;

/**
 * The processing rates' table model: the Job Class ID column is never editable.
 */
public class ProcessingRatesTableModel extends OurDefaultTableModel {
	private static final long serialVersionUID = 1L;

	public ProcessingRatesTableModel(String[] columns, int rows) {
		super(columns, rows);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column != 0 && super.isCellEditable(row, column);
	}
}
