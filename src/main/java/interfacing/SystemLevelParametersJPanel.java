/*
 * Edits the Mapper settings that Mapper.start sends to each Puller, starting from the mapper's
 * current values. Submit checks every number and the mode before setting anything, so one bad
 * entry leaves all six settings as they were. MainFrame locks the fields and the button while a
 * run is going.
 */
package interfacing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import mapping.Mapper;

/**
 * The mapper's time unit and the Puller start parameters of its run; Submit sets them.
 */
public class SystemLevelParametersJPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private MainFrame frame;
	private PropertiesJPanel propPanel;
	private JButton submitButton;

	public SystemLevelParametersJPanel(MainFrame frame) {
		this.frame = frame;
		Mapper mapper = frame.getMapper();
		propPanel = new PropertiesJPanel(new String[] { "Time Unit (minutes)", "System Resolution (minutes)",
				"For How Long (minutes)", "Availability Mode (W, R or N)", "Weights (w1;w2;..)", "c" },
				new String[] { mapper.getTimeUnitInMinutes() + "", mapper.getSystemResolution() + "",
						mapper.getForHowLong() + "", mapper.getAvailabilityMode(), mapper.getWeights(),
						mapper.getC() + "" });
		submitButton = new JButton("Submit");
		submitButton.addActionListener(this);
		add(propPanel);
		add(submitButton);
	}

	public void actionPerformed(ActionEvent e) {
		// Trimmed and upper-cased, so " w " is accepted as W.
		String mode = propPanel.getValue(3).trim().toUpperCase();
		String weights = propPanel.getValue(4).trim();
		double timeUnit, resolution, forHowLong, c;
		try {
			// Double.parseDouble ignores leading and trailing whitespace, so these numbers need no
			// trim.
			timeUnit = Double.parseDouble(propPanel.getValue(0));
			resolution = Double.parseDouble(propPanel.getValue(1));
			forHowLong = Double.parseDouble(propPanel.getValue(2));
			c = Double.parseDouble(propPanel.getValue(5));
			// Each weight is parsed only to check it, and the string is stored as typed; a
			// trailing ';' passes, since split drops trailing empty parts, while an empty weight
			// between two ';' fails.
			for (String weight : weights.split(";"))
				Double.parseDouble(weight);
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Please enter valid numbers.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!mode.equals("W") && !mode.equals("R") && !mode.equals("N")) {
			JOptionPane.showMessageDialog(this, "Please enter W, R or N as the mode.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Settings change only after both checks pass; Mapper.start reads them when the next run
		// begins.
		Mapper mapper = frame.getMapper();
		mapper.setTimeUnitInMinutes(timeUnit);
		mapper.setSystemResolution(resolution);
		mapper.setForHowLong(forHowLong);
		mapper.setAvailabilityMode(mode);
		mapper.setWeights(weights);
		mapper.setC(c);
	}

	public void disableInput() {
		propPanel.setEditable(false);
		submitButton.setEnabled(false);
	}

	public void enableInput() {
		propPanel.setEditable(true);
		submitButton.setEnabled(true);
	}
}
