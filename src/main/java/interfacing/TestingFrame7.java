/*
 * Opens a 400x400 window whose only control is a "Generate" button, and the frame itself handles
 * the button's clicks. Each click asks the user to choose a file and, if one is approved, starts a
 * TestRepeater on that file's path with a fresh Mapper and a start time five seconds ahead.
 */
package interfacing;

import generating.TestRepeater;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import mapping.Mapper;

public class TestingFrame7 extends JFrame implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	public TestingFrame7() {
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setSize(400,400);			
		JButton button = new JButton("Generate");
		// The frame registers itself, so clicks reach actionPerformed below.
		button.addActionListener(this);
		getContentPane().add(button , BorderLayout.SOUTH);
	}
	
	public static void main(String[] args) { 
		TestingFrame7 frame = new TestingFrame7();
		frame.setVisible(true);
	}

	
	public void actionPerformed(ActionEvent e) {
		
		JFileChooser fileChooser = new JFileChooser();	
		// JFileChooser uses the parent folder when given a path that is not a directory, so the
		// dialog opens in Logs.
		fileChooser.setCurrentDirectory(new File("Logs/timeout.log"));	
		// Cancelling or closing the dialog returns another value and nothing is started.
		int returnValue = fileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
		
			GregorianCalendar cal = new GregorianCalendar();
			// The replay starts a few seconds after the file is chosen, as TestRepeater needs a
			// start in the future.
			cal.add(GregorianCalendar.SECOND, 5);
			// Each approved click builds its own Mapper and repeater, so repeated clicks start
			// independent replays.
			TestRepeater repeater = new TestRepeater( fileChooser.getSelectedFile().getPath() ,cal , new Mapper()); 
			repeater.startThread();
		}
	}

}
