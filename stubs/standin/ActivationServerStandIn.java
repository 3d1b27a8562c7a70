// Stand-in for Belsaro's activation server (the real one cannot be had here): a small HTTP server on localhost
// that answers every activation request "GET /activate?code=..." with 1002 (code not found), so it ALWAYS refuses.
// Start: java -cp <classes> standin.ActivationServerStandIn [port]   (default port 8099)
// and run the program with -Dleader.activation.url=http://localhost:<port>/activate
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ActivationServerStandIn {

	private final HttpServer server;

	/** Binds to localhost on the port (0 = any free port); call start(). */
	public ActivationServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/activate", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer = "1002\n".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		ActivationServerStandIn s = new ActivationServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		s.start();
		System.out.println("Activation server stand-in (always refuses) on http://localhost:" + s.getPort() + "/activate");
	}
}
