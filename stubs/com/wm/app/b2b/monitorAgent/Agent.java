// Stand-in for the server's client library: logs in at the server's monitor port and hands
// each event that the server sends to the handler registered for its type.
package com.wm.app.b2b.monitorAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Agent {

	private final Map<String, HandlerIf> handlers = new HashMap<>();
	private HandlerIf defaultHandler;

	public Agent(String server, String user, String password) throws Exception {
		int colon = server.lastIndexOf(':');
		Socket socket;
		try {
			socket = new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
		} catch (IOException e) {
			throw new Exception("cannot connect to " + server + ": " + e.getMessage(), e);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true, UTF_8);
		out.println(user);
		out.println(password);
		// the server answers OK, or why it refuses
		String answer = in.readLine();
		if (!"OK".equals(answer)) {
			socket.close();
			throw new Exception(answer == null ? "connection closed by " + server + " at login" : answer);
		}
		new Thread(() -> read(in), "monitor agent").start();
	}

	public synchronized void addHandler(String type, HandlerIf handler) {
		handlers.put(type, handler);
		notifyAll();
	}

	public synchronized void addHandler(HandlerIf handler) {
		defaultHandler = handler;
		notifyAll();
	}

	// A line without '=' names an event's type, key=value lines follow, and a blank line
	// or the end of the link ends the event.
	private void read(BufferedReader in) {
		String type = null;
		EventData event = null;
		try {
			for (String line; (line = in.readLine()) != null; ) {
				int equals = line.indexOf('=');
				if (equals >= 0 && type != null) {
					event.put(line.substring(0, equals), line.substring(equals + 1));
					continue;
				}
				if (type != null)
					dispatch(type, event);
				type = equals < 0 && !line.isEmpty() ? line : null;
				event = new EventData();
			}
		} catch (IOException e) {
			// the server went away: the link is down
		}
		if (type != null)
			dispatch(type, event);
		dispatch("Linkdown Event", new EventData());
	}

	// waits until a handler for the type, or a default handler, is registered
	private void dispatch(String type, EventData event) {
		HandlerIf handler;
		synchronized (this) {
			try {
				while ((handler = handlers.getOrDefault(type, defaultHandler)) == null)
					wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		handler.process(event);
	}
}
