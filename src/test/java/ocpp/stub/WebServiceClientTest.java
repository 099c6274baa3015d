package ocpp.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import javax.xml.ws.Endpoint;

import ocpp.centralsystem.CentralSystemService_CentralSystemServiceSoap12_Client;
import ocpp.centralsystem.CentralSystemStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** WS client scripts executed through /wsclient/execute, and the command-line client, against the central system stand-in. */
public class WebServiceClientTest {

    /**
     * run receives the proxy, the config map and a logger. It logs "<identity> got <status>", and
     * with no config "no config" stands in for the identity.
     */
    private static final String SCRIPT = "import ocpp.centralsystem.*\nimport org.apache.log4j.Logger\n"
            + "class Boot extends ocpp.stub.centralsystem.CentralSystemClient {\n"
            + "  void run(CentralSystemService proxy, Map<String, String> config, Logger log) {\n"
            + "    String id = config == null ? 'no config' : config.chargeBoxIdentity\n"
            + "    log.info(id + ' got ' + proxy.bootNotification(new BootNotificationRequest(), id).status)\n  }\n}\n";

    private static TestWebApp app;
    private static Endpoint centralSystem;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "http://localhost:" + socket.getLocalPort() + "/CentralSystemService";
        }
        centralSystem = CentralSystemStandIn.start(address);
        app = new TestWebApp();
        // Overwrite is true so the upload succeeds even if the file exists.
        app.upload("/wsclient/upload", "Boot.groovy", SCRIPT, "tab", "t", "overwrite", "true");
    }

    @AfterClass
    public static void stop() throws Exception {
        app.close();
        centralSystem.stop();
    }

    private static String execute(String endpoint, String configValues) throws Exception {
        return app.post("/wsclient/execute", "script=Boot.groovy&provided=false&endpoint=" + endpoint + "&configValues=" + configValues).body();
    }

    @Test
    public void executesAScriptAgainstTheCentralSystem() throws Exception {
        // The values are a JSON list of paramName and paramValue pairs, URL-encoded because they
        // travel in a form body; chargeBoxIdentity CP7 reaches the script as
        // config.chargeBoxIdentity.
        String configValues = java.net.URLEncoder.encode("[{\"paramName\":\"chargeBoxIdentity\",\"paramValue\":\"CP7\"}]", StandardCharsets.UTF_8);

        assertEquals("{\"success\":true,\"reason\":\"\"}", execute(address, configValues));
        assertTrue(app.get("/log?file=outbound.log").body().contains("CP7 got ACCEPTED"));
    }

    @Test
    public void runsTheScriptWithANullConfigWhenTheValuesAreNotJson() throws Exception {
        // Unreadable values do not fail the call: the error is logged and the script runs with a
        // null config.
        assertEquals("{\"success\":true,\"reason\":\"\"}", execute(address, "notjson"));
        String log = app.get("/log?file=outbound.log").body();
        assertTrue(log.contains("IOException while reading configuration values."));
        assertTrue(log.contains("no config got ACCEPTED"));
    }

    @Test
    public void refusesAnEmptyEndpoint() throws Exception {
        assertEquals("{\"success\":false,\"reason\":\"Cannot execute script, empty endpoint or identity.\"}", execute("", "[]"));
    }

    @Test
    public void theCommandLineClientCallsEveryOperation() throws Exception {
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                CentralSystemService_CentralSystemServiceSoap12_Client.class.getName(), address + "?wsdl")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Reading all output before waitFor keeps a full pipe from blocking the child.
        String output = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(0, client.waitFor());
        assertEquals(output, 10, output.split("\\.result=", -1).length - 1);
    }
}
