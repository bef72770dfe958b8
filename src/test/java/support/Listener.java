package support;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Takes the messages that come to a port of this machine, each till its connection closes.
 */
public class Listener implements AutoCloseable {
	private final ServerSocket serverSocket;
	private final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

	public Listener(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		Thread thread = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket socket = serverSocket.accept(); InputStream in = socket.getInputStream()) {
					messages.add(new String(in.readAllBytes()));
				} catch (IOException e) {
					// closed
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** The next message, null where none comes in seconds. */
	public String next(int seconds) throws InterruptedException {
		return messages.poll(seconds, TimeUnit.SECONDS);
	}

	public void close() throws IOException {
		serverSocket.close();
	}
}
