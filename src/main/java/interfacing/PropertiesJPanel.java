/*
 * Lays out a label and a text field for each name in a two-column grid, one row per name; fields
 * are read, set, cleared and locked by their position in the names array.
 */
package interfacing;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A labelled text field for each name; values are their first texts (null: empty).
 */
public class PropertiesJPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField[] fields;

	public PropertiesJPanel(String[] names, String[] values) {
		setLayout(new GridLayout(names.length, 2, 5, 5));
		fields = new JTextField[names.length];
		for (int i = 0; i < names.length; i++) {
			// Where values are given, they must hold at least as many entries as names.
			fields[i] = new JTextField(values == null ? "" : values[i], 15);
			add(new JLabel(names[i]));
			add(fields[i]);
		}
	}

	public String getValue(int i) {
		return fields[i].getText();
	}

	public void setValue(int i, String value) {
		fields[i].setText(value);
	}

	public void clearFields() {
		for (JTextField field : fields)
			field.setText("");
	}

	public void setEditable(boolean editable) {
		for (JTextField field : fields)
			field.setEditable(editable);
	}
}
