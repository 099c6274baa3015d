/*
 * Each instance copies the web application folder to a new temporary directory, serves the copy on
 * a free port with an embedded Jetty and gives tests an HTTP client that acts like a browser on
 * it. get, post and upload all resolve paths against base and share the one client, so cookies
 * carry from one request to the next. Tests write scripts and configurations into the copy,
 * reached through root or script, and close stops the server and then deletes the copy.
 */
package ocpp.stub;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as web.xml and applicationContext.xml wire it, served by an embedded Jetty
 * from a copy of the webapp folder in a temporary directory, and a browser-like HTTP client for it.
 */
public final class TestWebApp implements AutoCloseable {

    public final File root;
    public final String base;
    private final Server server;
    /**
     * The cookie manager keeps cookies the application sets, such as a session, and redirects
     * after a form post are followed to their target.
     */
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    public TestWebApp() throws Exception {
        root = Files.createTempDirectory("webapp").toFile();
        // The build must set webapp.dir; without it the File constructor gets null and throws.
        FileUtils.copyDirectory(new File(System.getProperty("webapp.dir")), root);
        // Port 0 lets the system choose a free port, so several instances and parallel builds do
        // not clash.
        server = new Server(0);
        WebAppContext context = new WebAppContext(root.getAbsolutePath(), "/");
        // Classes come from the test classpath first, so the application and the tests use the
        // same classes and static state.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        // The actual port is known only after start.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public File script(String configuration, String name) {
        // The empty name gives the configuration's folder itself.
        return new File(root, "WEB-INF/scripts/configurations/" + configuration + "/" + name);
    }

    public HttpResponse<String> get(String path) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** POST of a url-encoded form, e.g. "a=1&b=2". */
    public HttpResponse<String> post(String path, String form) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Multipart POST as the start page's upload forms send it: a file and the given field names and values. */
    public HttpResponse<String> upload(String path, String fileName, String content, String... fields) throws Exception {
        // A random boundary cannot turn up inside the content or field values.
        String boundary = UUID.randomUUID().toString();
        StringBuilder body = new StringBuilder();
        // fields holds name and value pairs, e.g. "overwrite", "true"; an odd count fails on the
        // missing value.
        for (int i = 0; i < fields.length; i += 2) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        // The file part goes last, after every plain field, and the final boundary ends with "--".
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(content).append("\r\n--").append(boundary).append("--\r\n");
        return http.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Override
    public void close() throws Exception {
        // Stopping first lets the application release its files before the folder is removed.
        server.stop();
        FileUtils.deleteDirectory(root);
    }
}
