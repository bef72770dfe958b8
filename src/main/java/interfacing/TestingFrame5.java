/*
 * Shows a SystemLevelParametersJPanel, built on a new MainFrame, alone in a 1024 by 768 window
 * that exits the program when closed.
 */
package interfacing;

import javax.swing.JFrame;

public class TestingFrame5 extends JFrame
{
	private static final long serialVersionUID = -1431618911984725446L;
	public final int GEN = 1;
	public final int JOB = 2;
	public final int QUE = 3;

	public TestingFrame5()
	{
		setSize(1024,768);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.add(new SystemLevelParametersJPanel(new MainFrame()));
	}
	
	
	public static void main(String[] args)
	{
		TestingFrame5 frame = new TestingFrame5();
		frame.setTitle("Testing");
		frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
		frame.setVisible(true);

	}

}
