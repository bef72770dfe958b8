/*
 * A test window with three labelled text areas, Generating, Jobs and Queues, to which callers send
 * lines by channel number. notify appends a line to one area and notifyAndReset replaces that
 * area's text. The constructor lays out the labels and areas and shows the window at once.
 */
package interfacing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TestingFrame extends JFrame 
{
	private static final long serialVersionUID = -1431618911984725446L;
	/**
	 * Channel numbers for notify and notifyAndReset: GEN writes to a1, JOB to a2 and QUE to a3;
	 * any other value is ignored.
	 */
	public final int GEN = 1;
	public final int JOB = 2;
	public final int QUE = 3;
	
	JScrollPane main;
	JPanel mainPanel = new JPanel();
	JPanel north = new JPanel();
	JPanel center = new JPanel();
	
	JTextArea a1 = new JTextArea();
	JTextArea a2 = new JTextArea();
	JTextArea a3 = new JTextArea();
	
	JScrollPane s1 = new JScrollPane(a1);
	JScrollPane s2 = new JScrollPane(a2);
	JScrollPane s3 = new JScrollPane(a3);
	
	public TestingFrame()
	{
		setSize(1024,768);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		s1.setPreferredSize(new Dimension(700, 240));
		s2.setPreferredSize(new Dimension(700, 240));
		s3.setPreferredSize(new Dimension(700, 240));
		mainPanel.setLayout(new BorderLayout());
		main = new JScrollPane(mainPanel);
		getContentPane().add(main);
		addNorthPanel();
		addCenterPanel();
		
		// The window becomes visible inside the constructor, so main sets the title on a frame
		// that is already showing.
		setVisible(true);
	}
	
	
	public static void main(String[] args)
	{
		TestingFrame frame = new TestingFrame();
		frame.setTitle("Testing");
	}
	
	public void addNorthPanel()
	{
		// Despite the method name, the labels go on the west side; their three-row grid lines up
		// with the three rows of text areas in the center.
		mainPanel.add(north, BorderLayout.WEST);
		north.setLayout(new GridLayout(3,1));
		
		JLabel l1 = new JLabel("Generating");
		l1.setHorizontalAlignment(JLabel.CENTER);
		l1.setBackground(Color.WHITE);
		JLabel l2 = new JLabel("Jobs");
		l2.setHorizontalAlignment(JLabel.CENTER);
		l2.setBackground(Color.WHITE);
		JLabel l3 = new JLabel("Queues");
		l3.setHorizontalAlignment(JLabel.CENTER);
		l3.setBackground(Color.WHITE);
		
		north.add(l1);
		north.add(l2);
		north.add(l3);

	}
	
	public void addCenterPanel()
	{
		mainPanel.add(center, BorderLayout.CENTER);

		center.setLayout(new GridLayout(3, 1));
		
		JPanel p1 = new JPanel();
		JPanel p2 = new JPanel();
		JPanel p3 = new JPanel();
		
		p1.add(s1);
		p2.add(s2);
		p3.add(s3);
		center.add(p1);
		center.add(p2);
		center.add(p3);
		
	}
	
	
	public void notify(int i, String s)
	{
		if (i == GEN)
		{
			// Each line gets a trailing newline; the three checks are independent, so one call
			// writes to at most one area.
			a1.append(s+"\n");
		}
		if (i == JOB)
		{
			a2.append(s + "\n");
		}
		if (i == QUE)
		{
			a3.append(s + "\n");
		}
	}
	
	public void notifyAndReset(int i, String s)
	{
		
		if (i == GEN)
		{
			// Replaces the whole text of the area with s plus a newline.
			a1.setText(s+"\n");
		}
		if (i == JOB)
		{
			a2.setText(s + "\n");
		}
		if (i == QUE)
		{
			a3.setText(s + "\n");
		}
	}
	

}
