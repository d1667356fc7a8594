/*
 * Connects a monitoring Agent to a server and attaches console-printing handlers, each keyed by an
 * event message type name. main builds the Agent from an optional host:port argument, then
 * registers one handler per named event plus a catch-all handler. Each handler receives the
 * event's IData, reads fields through a fresh cursor and prints them between dashed banners; the
 * handlers share no state with each other. The Linkdown handler ends the whole process.
 */
import com.wm.app.b2b.monitorAgent.Agent;
import com.wm.app.b2b.monitorAgent.HandlerIf;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

public class SampleMonitor {

	public static void main(String[] args)
		throws Exception {
		// Default host:port, used unless a non-null first argument replaces it, e.g. running with
		// "host1:5555" connects there instead.
		String server = "localhost:5055";

		// use the server address given as arg 0, if any
		if (args.length > 0  &&  args[0] != null)
			server = args[0];

		try {
			// The Agent is built from the address and a fixed account name and password; any
			// failure here or while registering lands in the catch below.
			Agent agent = new Agent(server, "Administrator", "manage");
			// register the "Stat Event" message type with a StatHandler instance
			agent.addHandler("Stat Event", new StatHandler());

			// register the "Port Status Event" message type with a PortStatusHandler instance
			agent.addHandler("Port Status Event", new PortStatusHandler());

			// register the "Alarm Event" message type with an AlarmHandler instance
			agent.addHandler("Alarm Event", new AlarmHandler());

			// register the "Session Start Event" message type with a SessionStartHandler instance
			agent.addHandler("Session Start Event", new SessionStartHandler());

			// register the "Session End Event" message type with a SessionEndHandler instance
			agent.addHandler("Session End Event", new SessionEndHandler());

			// register the "Session Expire Event" message type with a SessionExpireHandler instance
			agent.addHandler("Session Expire Event", new SessionExpireHandler());

			// register the "Linkdown Event" message type with a LinkdownHandler instance
			agent.addHandler("Linkdown Event", new LinkdownHandler());

			// register a DefaultHandler instance for all other message types
			agent.addHandler(new DefaultHandler());

		} catch (Exception e) {
			// Only the exception message is printed, so main then returns normally rather than
			// rethrowing.
			System.out.println("an exception occured: " + e.getMessage());
		}
	}

	static class DefaultHandler implements HandlerIf {

		/**
		 * Walks every key/value pair in order with next(), so it prints any payload without
		 * knowing its field names.
		 */
		public void process(IData data) {
			IDataCursor ic = data.getCursor();

			System.out.println("\n------------------ Default Handler ---------------------");
			while (ic.next())
				System.out.println("\t " + ic.getKey() + "\t\t" + ic.getValue());
			System.out.println("--------------------------------------------------------\n");
		}
	}

	static class StatHandler implements HandlerIf {

		public void process(IData data) {

			// Each field is read by calling first(key) to move the cursor onto that key, then
			// getValue() for the value at the cursor; the boolean result of first is not used.
			IDataCursor ic = data.getCursor();

			System.out.println("\n------------------ Stat Event --------------------------");

			// Keys are looked up one by one with first, so the print order is fixed here rather
			// than by the payload's own order.
			if (ic.first("startTime"))
				;
			System.out.println("\tstartTime\t" + ic.getValue());

			if (ic.first("uptime"))
				;
			System.out.println("\tuptime\t\t" + ic.getValue());

			if (ic.first("conn"))
				;
			System.out.println("\tconn\t\t" + ic.getValue());

			if (ic.first("freeMem"))
				;
			System.out.println("\tfreeMem\t\t" + ic.getValue());

			if (ic.first("svcRate"))
				;
			System.out.println("\tsvcRate\t\t" + ic.getValue());
			
			if (ic.first("ssnPeak"))
				;
			System.out.println("\tssnPeak\t\t" + ic.getValue());

			System.out.println("--------------------------------------------------------\n");
		}
	}

	static class PortStatusHandler implements HandlerIf {

		public void process(IData data) {
			IDataCursor ic = data.getCursor();

			System.out.println("\n---------------- Port Status Event -----------------");
			System.out.println("  port\tprotocol\tenabled\tstatus");

			// portStatusInfo is expected to hold an IData array with one record per port, which
			// the cast below relies on.
			if (ic.first("portStatusInfo"))
				;
			IData[] statusArray = (IData[]) ic.getValue();
			// Prints one table row per record; an empty array prints only the header and the
			// closing banner.
			for (int i = 0; i < statusArray.length; i++) {
				
				// Each record gets its own cursor, so reading a row never moves the outer cursor.
				IDataCursor sc = statusArray[i].getCursor();

				if (sc.first("port"))
					;
				// The first three columns use print and the last uses println, so the four values
				// of one record share a single line.
				System.out.print("  " + sc.getValue());

				if (sc.first("protocol"))
					;
				System.out.print("\t" + sc.getValue());

				if (sc.first("enabled"))
					;
				System.out.print("\t\t" + sc.getValue());

				if (sc.first("status"))
					;
				System.out.println("\t\t" + sc.getValue());
			}
			System.out.println("--------------------------------------------------------\n");
		}
	}

	static class SessionStartHandler implements HandlerIf {

		public void process(IData data) {
			IDataCursor ic = data.getCursor();

			System.out.println("\n----------- Session Start Event ------------------------");

			if (ic.first("userid"))
				;
			System.out.println("\tuserid\t\t" + ic.getValue());

			if (ic.first("sessionID"))
				;
			System.out.println("\tsessionID\t" + ic.getValue());

			if (ic.first("sessionName"))
				;
			System.out.println("\tsessionName\t" + ic.getValue());
			
			// The label is printed before the lookup so the group names that follow stay on the
			// same line.
			System.out.print("\tuserGrps\t");
			if (ic.first("userGrps"))
				;
			
			// userGrps is cast to a String array; each name is followed by a colon, e.g. {"a","b"}
			// prints "a:b:".
			String groups[] = (String[]) ic.getValue();
			for (int i = 0; i < groups.length; i++) {
				System.out.print(groups[i] + ":");
			}

			// The leading newline ends the group line, which was built with print only.
			System.out.println("\n--------------------------------------------------------\n");
		}
	}

	static class SessionEndHandler implements HandlerIf {

		public void process(IData data) {
			IDataCursor ic = data.getCursor();

			System.out.println("\n----------- Session End Event --------------------------");

			// Reads the same three keys as SessionExpireHandler, in the same order; only the
			// banner text differs.
			if (ic.first("sessionID"))
				;
			System.out.println("\tsessionID\t" + ic.getValue());

			if (ic.first("rpcs"))
				;
			System.out.println("\trpcs\t\t" + ic.getValue());

			if (ic.first("age"))
				;
			System.out.println("\tage\t\t" + ic.getValue());

			System.out.println("--------------------------------------------------------\n");
		}
	}

	static class SessionExpireHandler implements HandlerIf {

		public void process(IData data) {
			IDataCursor ic = data.getCursor();

			System.out.println("\n----------- Session Expire Event -----------------------");

			if (ic.first("sessionID"))
				;
			System.out.println("\tsessionID\t" + ic.getValue());

			if (ic.first("rpcs"))
				;
			System.out.println("\trpcs\t\t" + ic.getValue());

			if (ic.first("age"))
				;
			System.out.println("\tage\t\t" + ic.getValue());

			System.out.println("--------------------------------------------------------\n");
		}

	}

	static class AlarmHandler implements HandlerIf {

		public void process(IData data) {
			IDataCursor ic = data.getCursor();

			System.out.println("\n----------------*** Alarm Event ***--------------------");
			
			if (ic.first("time"))
				;
			System.out.println("\ttime\t\t" + ic.getValue());

			if (ic.first("service"))
				;
			System.out.println("\tservice\t\t" + ic.getValue());

			if (ic.first("sessionID"))
				;
			// sessionID gets two tabs after its label, while the other fields here use one or two
			// depending on label length.
			System.out.println("\tsessionID\t\t" + ic.getValue());

			if (ic.first("msg"))
				;
			System.out.println("\tmsg\t\t" + ic.getValue());

			System.out.println("--------------------------------------------------------\n");
		}
	}

	static class LinkdownHandler implements HandlerIf {

		public void process(IData data) {
			System.out.println("\n----------------*** Linkdown Event ***--------------------");
			System.out.println("\n---------------*** Ending application ***------------------");
			// Exits the JVM with status 0 as soon as a Linkdown event arrives; the event payload
			// is never read.
			System.exit(0);
		}
	}
}
