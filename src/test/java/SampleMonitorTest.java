/*
 * Starts MonitorServer and SampleMonitor as separate JVMs from target/classes, feeds the server
 * one event script, and checks the monitor's merged output. monitor() picks a free port, starts
 * the server, waits for its listening line, writes the events and closes the server's input so it
 * ends the link. It then waits for the monitor and saves its exit code in status. Each test calls
 * monitor once and checks substrings of the output or the status.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;

// Runs MonitorServer on the test's events and SampleMonitor against it, as the README does.
public class SampleMonitorTest {

	int status;

	// events null: no server listens on the port
	String monitor(String events) throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket closes at once so MonitorServer can
		// bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process server = null, monitor = null;
		try {
			if (events != null) {
				server = java("MonitorServer", port).start();
				// The server's first line is its listening message, so the monitor never connects
				// before the bind; more than 10 seconds without it throws.
				CompletableFuture.supplyAsync(new Scanner(server.getInputStream())::nextLine).get(10, SECONDS);
				// Closing the server's input ends its copy loop, so it closes the link after the
				// last event and the agent reports a Linkdown Event.
				try (OutputStream in = server.getOutputStream()) {
					in.write(events.getBytes());
				}
			}
			// Merging error output lets readAllBytes capture exception messages too, as
			// unreachableServer needs.
			monitor = java("SampleMonitor", "localhost:" + port).redirectErrorStream(true).start();
			assertTrue("SampleMonitor did not end", monitor.waitFor(20, SECONDS));
			status = monitor.exitValue();
			return new String(monitor.getInputStream().readAllBytes());
		} finally {
			// Runs even after a failed assert or timeout, so no process is left running.
			for (Process p : new Process[] { server, monitor })
				if (p != null)
					p.destroyForcibly();
		}
	}

	ProcessBuilder java(String main, Object argument) {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", main, "" + argument);
	}

	/**
	 * The failure message is the whole output, so a mismatch shows what was printed.
	 */
	void assertPrints(String out, String... lines) {
		for (String line : lines)
			assertTrue(out, out.contains(line));
	}

	@Test
	public void statEvent() throws Exception {
		assertPrints(monitor("Stat Event\nstartTime=2026-12-17 09:00:00\nuptime=3600\nconn=4\nfreeMem=51200\nsvcRate=2.5\nssnPeak=9\n"),
			"- Stat Event -", "\tstartTime\t2026-12-17 09:00:00\n\tuptime\t\t3600\n\tconn\t\t4\n\tfreeMem\t\t51200\n\tsvcRate\t\t2.5\n\tssnPeak\t\t9\n");
	}

	@Test
	public void portStatusEvent() throws Exception {
		assertPrints(monitor("Port Status Event\nportStatusInfo[0].port=5555\nportStatusInfo[0].protocol=HTTP\nportStatusInfo[0].enabled=true\n"
			+ "portStatusInfo[0].status=online\nportStatusInfo[1].port=8443\nportStatusInfo[1].protocol=HTTPS\n"
			+ "portStatusInfo[1].enabled=false\nportStatusInfo[1].status=offline\n"),
			"  5555\tHTTP\t\ttrue\t\tonline\n  8443\tHTTPS\t\tfalse\t\toffline\n");
	}

	@Test
	public void alarmEvent() throws Exception {
		assertPrints(monitor("Alarm Event\ntime=09:05\nservice=orders:submit\nsessionID=S42\nmsg=disk almost full\n"),
			"*** Alarm Event ***", "\ttime\t\t09:05\n\tservice\t\torders:submit\n\tsessionID\t\tS42\n\tmsg\t\tdisk almost full\n");
	}

	@Test
	public void sessionStartEvent() throws Exception {
		// userGrps[0] and userGrps[1] arrive as one String[], printed joined by colons.
		assertPrints(monitor("Session Start Event\nuserid=jdoe\nsessionID=S42\nsessionName=console\nuserGrps[0]=Developers\nuserGrps[1]=Everybody\n"),
			"- Session Start Event -", "\tuserid\t\tjdoe\n\tsessionID\tS42\n\tsessionName\tconsole\n\tuserGrps\tDevelopers:Everybody:\n");
	}

	@Test
	public void sessionEndEvent() throws Exception {
		assertPrints(monitor("Session End Event\nsessionID=S42\nrpcs=17\nage=600\n"),
			"- Session End Event -", "\tsessionID\tS42\n\trpcs\t\t17\n\tage\t\t600\n");
	}

	// age is left out: its line prints null
	@Test
	public void sessionExpireEvent() throws Exception {
		assertPrints(monitor("Session Expire Event\nsessionID=S43\nrpcs=3\n"),
			"- Session Expire Event -", "\tsessionID\tS43\n\trpcs\t\t3\n\tage\t\tnull\n");
	}

	@Test
	public void eventWithoutHandler() throws Exception {
		// No handler is registered for this type, so the default handler prints the entries in the
		// order received.
		assertPrints(monitor("Thread Pool Event\nzeta=1\nalpha=two\n"),
			"- Default Handler -", "\t zeta\t\t1\n\t alpha\t\ttwo\n");
	}

	@Test
	public void linkdownEndsTheProgram() throws Exception {
		// With no events the server closes at once and only the Linkdown Event reaches the
		// monitor.
		String out = monitor("");
		assertTrue(out, out.endsWith("*** Ending application ***------------------\n"));
		assertEquals(0, status);
	}

	@Test
	public void unreachableServer() throws Exception {
		String out = monitor(null);
		// With no listener the agent cannot connect, and exactly one message line is expected.
		assertTrue(out, out.matches("an exception occured: [^\n]+\n"));
	}
}
