package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives Swing components as a person would, and answers the dialogs they open.
 */
public class Gui {

	public interface Answer {
		void on(JDialog dialog);
	}

	public interface Code {
		void run() throws Exception;
	}

	/** Runs code on the event thread and waits for it. */
	public static void edt(Code code) throws Exception {
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				code.run();
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
	}

	/** Answers the next dialog that opens holding a component of type, from a thread of its own. */
	public static void answerNext(Class<?> type, Answer answer) {
		Thread thread = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && find((JDialog) window, type, c -> true) != null) {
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

	/** Closes the next message dialog and keeps its message in message. */
	public static void closeNextMessage(AtomicReference<String> message) {
		answerNext(JOptionPane.class, dialog -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			message.set(String.valueOf(pane.getMessage()));
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** The first component of type within container that test accepts, null where none does. */
	public static <T> T find(Container container, Class<T> type, Predicate<? super T> test) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component)))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The button showing text, or else the icon of that file. */
	public static AbstractButton button(Container container, String textOrIcon) {
		return find(container, AbstractButton.class, b -> b.isShowing() && (b.getText().equals(textOrIcon)
				|| b.getIcon() instanceof ImageIcon && textOrIcon.equals(((ImageIcon) b.getIcon()).getDescription())));
	}
}
