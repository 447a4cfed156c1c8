/*
 * Stand-in for the app catalog server behind http://appcatalog.example/apps.php, which can't be
 * had here: a small HTTP server on loopback that serves a data file of apps XML as /apps.php and
 * every other path as the file of that name beside it (the icons the list names). It listens on
 * the JVM's http.proxyPort, so the catalog's URL, sent through that proxy, reaches it.
 */
package appcatalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppCatalogServer {

	/** The data file of nine apps that the start serves. */
	public static final File APPS = new File("stubs/appcatalog/apps.xml");

	public static HttpServer start(final File appsXml) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = path.equals("/apps.php") ? appsXml : new File(appsXml.getParentFile(), path);
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream os = exchange.getResponseBody();
					os.write(body);
					os.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
