/*
 * Starts the web application once for the class and calls its SOAP endpoint as a central system
 * would, through the generated ChargePointService proxy. assign uploads a Groovy handler script
 * into a configuration and maps it to an action, and each test then checks the answer that comes
 * back. Since all tests share one application, later tests see the scripts and the active
 * configuration that earlier ones left behind, and stop leaves configuration 1 active.
 */
package ocpp.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import ocpp.chargepoint.ChargePointService;
import ocpp.chargepoint.ChargePointService_Service;
import ocpp.chargepoint.ClearCacheRequest;
import ocpp.chargepoint.RemoteStartStopStatus;
import ocpp.chargepoint.RemoteStartTransactionRequest;
import ocpp.chargepoint.ResetRequest;
import ocpp.chargepoint.ResetStatus;
import ocpp.chargepoint.ResetType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A central system's requests to /services/ChargePointService, answered by the active configuration's scripts. */
public class ChargePointEndpointTest {

    private static TestWebApp app;
    private static ChargePointService chargePoint;

    @BeforeClass
    public static void start() throws Exception {
        app = new TestWebApp();
        // The generated service would call the address in its WSDL. Putting
        // ENDPOINT_ADDRESS_PROPERTY on the proxy sends every call to this run's server on its free
        // port.
        chargePoint = new ChargePointService_Service().getChargePointServiceSoap12();
        ((BindingProvider) chargePoint).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, app.base + "/services/ChargePointService");
    }

    /**
     * Reactivates configuration 1 in case theActivatedConfigurationsScriptsAnswer failed between
     * its two activations.
     */
    @AfterClass
    public static void stop() throws Exception {
        app.post("/configuration/activate?id=1", "");
        app.close();
    }

    /** Uploads a handler script with overwrite into the configuration and assigns it to its action there. */
    private static void assign(String configuration, String action, String handler, String body) throws Exception {
        // Builds a Groovy class named after the action, e.g. "class Reset implements
        // ocpp.stub.chargepoint.ResetHandler { ... }", with body as its method.
        String script = "import ocpp.chargepoint.*\nclass " + action + " implements ocpp.stub.chargepoint." + handler + " {\n" + body + "\n}\n";
        // Overwrite is true so the same action can be uploaded again, as the reload check does.
        app.upload("/script/upload", action + ".groovy", script, "configuration", configuration, "subTab", "s", "overwrite", "true");
        // The script comes from the configuration it is assigned in, and provided=false marks it
        // as uploaded rather than shipped.
        app.post("/script/assign", "action=" + action + "&script=" + action + ".groovy&scriptConfiguration=" + configuration + "&provided=false&configuration=" + configuration);
    }

    private static ResetStatus reset(String chargeBoxIdentity) {
        ResetRequest request = new ResetRequest();
        // The scripts here ignore the type; a request only needs some valid value.
        request.setType(ResetType.SOFT);
        return chargePoint.reset(request, chargeBoxIdentity).getStatus();
    }

    @Test
    public void theAssignedScriptAnswersAndIsReloadedWhenOverwritten() throws Exception {
        // Answers by identity: CP1 gets ACCEPTED and any other REJECTED, which shows
        // chargeBoxIdentity reaches the script.
        assign("1", "Reset", "ResetHandler", "ResetResponse reset(ResetRequest r, String id) { new ResetResponse(status: id == 'CP1' ? ResetStatus.ACCEPTED : ResetStatus.REJECTED) }");
        assign("1", "RemoteStartTransaction", "RemoteStartTransactionHandler",
                "RemoteStartTransactionResponse remoteStartTransaction(RemoteStartTransactionRequest r, String id) { new RemoteStartTransactionResponse(status: RemoteStartStopStatus.ACCEPTED) }");

        assertEquals(ResetStatus.ACCEPTED, reset("CP1"));
        assertEquals(ResetStatus.REJECTED, reset("CP2"));
        assertEquals(RemoteStartStopStatus.ACCEPTED, chargePoint.remoteStartTransaction(new RemoteStartTransactionRequest(), "CP1").getStatus());

        // Overwriting the file with a script that always rejects must change CP1's answer at once,
        // proving the script is read again and not kept from the first call.
        assign("1", "Reset", "ResetHandler", "ResetResponse reset(ResetRequest r, String id) { new ResetResponse(status: ResetStatus.REJECTED) }");
        assertEquals(ResetStatus.REJECTED, reset("CP1"));
    }

    @Test
    public void anUnassignedActionIsAFault() {
        try {
            // No test of this class assigns ClearCache, so the lookup fails and the proxy throws.
            chargePoint.clearCache(new ClearCacheRequest(), "CP1");
            fail();
        } catch (WebServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("SoapFault: No script found."));
        }
    }

    @Test
    public void theActivatedConfigurationsScriptsAnswer() throws Exception {
        // The create request answers with the new configuration's id as its body.
        String other = app.post("/configuration/create?name=Other", "").body();
        assign("1", "Reset", "ResetHandler", "ResetResponse reset(ResetRequest r, String id) { new ResetResponse(status: ResetStatus.ACCEPTED) }");
        assign(other, "Reset", "ResetHandler", "ResetResponse reset(ResetRequest r, String id) { new ResetResponse(status: ResetStatus.REJECTED) }");

        // Same action and identity under two configurations; only the activated one may answer.
        app.post("/configuration/activate?id=" + other, "");
        assertEquals(ResetStatus.REJECTED, reset("CP1"));
        app.post("/configuration/activate?id=1", "");
        assertEquals(ResetStatus.ACCEPTED, reset("CP1"));
    }
}
