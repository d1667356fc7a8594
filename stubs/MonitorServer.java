// Stand-in for the server's monitor port: takes one agent on the loopback address, checks its
// login, then sends each line of its standard input on to it, and closes the link at the end.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MonitorServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5055;
		String user = args.length > 2 ? args[1] : "Administrator";
		String password = args.length > 2 ? args[2] : "manage";

		try (ServerSocket listener = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("MonitorServer listening on " + listener.getLocalSocketAddress());
			try (Socket agent = listener.accept()) {
				BufferedReader from = new BufferedReader(new InputStreamReader(agent.getInputStream(), UTF_8));
				PrintWriter to = new PrintWriter(agent.getOutputStream(), true, UTF_8);
				String login = from.readLine();
				if (!user.equals(login) || !password.equals(from.readLine())) {
					to.println("login refused for " + login);
					System.out.println("login refused for " + login);
					return;
				}
				to.println("OK");
				BufferedReader input = new BufferedReader(new InputStreamReader(System.in, UTF_8));
				for (String line; (line = input.readLine()) != null; )
					to.println(line);
			}
		}
	}
}
