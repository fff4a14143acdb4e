import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the offer wall's switch server, a separate program: serves the given answer (e.g.
 * open or close) at the URL on the fourth line of src/main/assets/mt-config.txt, on this machine.
 * Run from the project's root: java stubs/WallSwitch.java open
 */
public class WallSwitch {

	public static void main(String[] args) throws Exception {
		String line = Files.readAllLines(Path.of("src/main/assets/mt-config.txt")).get(3);
		URI url = URI.create(line.substring(line.indexOf('=') + 1).trim());
		byte[] answer = (args.length > 0 ? args[0] : "open").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		System.out.println("wall switch answers " + new String(answer, StandardCharsets.UTF_8) + " at " + url);
	}
}
