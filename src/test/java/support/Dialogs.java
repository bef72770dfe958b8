package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Answers the next dialog that opens, from a thread of its own.
 */
public class Dialogs {

	public interface Answer {
		void on(JDialog dialog);
	}

	public static void answerNext(Answer answer) {
		Thread thread = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						SwingUtilities.invokeLater(() -> answer.on((JDialog) window));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** The first component of type within container, null where there is none. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
