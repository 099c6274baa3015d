/*
 * Drives the servlets of the copied web application over HTTP and checks both their answers and
 * the files they leave in the copy. Configurations are made through create and scripts through
 * scriptsUpload, and the assertions then read JSON bodies, files under app.root or system
 * properties of this JVM, which also runs the server. The tests share one application, so each
 * works on its own configuration or file names, and activatesAConfiguration puts configuration 1
 * back.
 */
package ocpp.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the configuration, script, WS client and log servlets, over HTTP. */
public class WebApplicationTest {

    private static TestWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = new TestWebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.close();
    }

    private static String create(String name) throws Exception {
        return app.post("/configuration/create?name=" + name, "").body();
    }

    private static String scriptsUpload(String configuration, String fileName, String overwrite) throws Exception {
        return app.upload("/script/upload", fileName, "class A {}", "configuration", configuration, "subTab", "s", "overwrite", overwrite).body();
    }

    /** Whether this JVM, which serves the application, still holds a file of the scripts folder open (Linux). */
    private static boolean holdsScriptFilesOpen() throws Exception {
        // Each entry of /proc/self/fd is a link to a file this process has open. toRealPath
        // matters because the temporary folder may lie behind a link, and the check covers any
        // file under the copy, not only scripts.
        try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
            return descriptors.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).startsWith(app.root.toPath().toRealPath());
                } catch (Exception e) {
                    // A descriptor closed between listing and reading counts as not open.
                    return false;
                }
            });
        }
    }

    @Test
    public void listsConfigurationsWithTheirScripts() throws Exception {
        String id = create("Listed");
        scriptsUpload(id, "Listed.groovy", "false");

        // With includeScripts=true the configuration lists its uploaded script, with its id and
        // name equal to the file name and provided false.
        assertTrue(app.get("/configuration/list?includeScripts=true").body()
                .contains("{\"id\":\"" + id + "\",\"name\":\"Listed\",\"scripts\":[{\"id\":\"Listed.groovy\",\"name\":\"Listed.groovy\",\"configurationId\":\"" + id + "\",\"provided\":false}]}"));
        // With includeScripts=false the same configuration still appears, but with an empty script
        // list.
        assertTrue(app.get("/configuration/list?includeScripts=false").body().contains("{\"id\":\"" + id + "\",\"name\":\"Listed\",\"scripts\":[]}"));
    }

    @Test
    public void createsAConfigurationFromTheTemplate() throws Exception {
        String id = create("Created");

        // Configurations are recorded as id=name lines in configurations.properties.
        assertTrue(Files.readString(new File(app.root, "WEB-INF/scripts/configurations/configurations.properties").toPath()).contains(id + "=Created"));
        // A new configuration maps every action, UpdateFirmware among them, to an empty script.
        assertTrue(app.get("/configuration/load?id=" + id).body().contains("\"UpdateFirmware\":{\"id\":\"\",\"name\":\"\",\"configurationId\":\"\",\"provided\":false}"));
    }

    @Test
    public void deletesAConfigurationAndRefusesAnUnknownOne() throws Exception {
        String id = create("Deleted");

        assertEquals(200, app.post("/configuration/delete?id=" + id, "").statusCode());
        assertFalse(app.script(id, "").exists());
        // Deleting the same id a second time finds nothing and answers 500.
        assertEquals(500, app.post("/configuration/delete?id=" + id, "").statusCode());
    }

    @Test
    public void activatesAConfiguration() throws Exception {
        // The copied application starts with configuration 1 active.
        assertEquals("1", app.get("/configuration/currentlyActive").body());
        try {
            assertEquals("2", app.post("/configuration/activate?id=2", "").body());
            assertEquals("2", app.get("/configuration/currentlyActive").body());
        } finally {
            // Restores 1 even when an assertion fails, since other tests assume it.
            app.post("/configuration/activate?id=1", "");
        }
    }

    @Test
    public void uploadsAScriptIntoAConfiguration() throws Exception {
        assertTrue(scriptsUpload("1", "Uploaded.groovy", "false").contains("<p>File uploaded</p>"));
        // The uploaded text is stored unchanged.
        assertEquals("class A {}", Files.readString(app.script("1", "Uploaded.groovy").toPath()));
    }

    @Test
    public void refusesAnExistingScriptWithoutOverwriteAndAMissingFile() throws Exception {
        scriptsUpload("1", "Twice.groovy", "false");

        assertTrue(scriptsUpload("1", "Twice.groovy", "false").contains("<p>File already exists, to overwrite check 'Overwrite' before uploading.</p>"));
        assertTrue(scriptsUpload("1", "Twice.groovy", "true").contains("<p>File uploaded</p>"));
        // An empty file name counts as no file.
        assertTrue(scriptsUpload("1", "", "false").contains("<p>No file selected.</p>"));
        // Configuration 99 does not exist, so the upload fails with 500 instead of creating it.
        assertEquals(500, app.upload("/script/upload", "Lost.groovy", "class A {}", "configuration", "99", "subTab", "s", "overwrite", "false").statusCode());
    }

    @Test
    public void assignsAndDeletesAScript() throws Exception {
        String id = create("Assigned");
        scriptsUpload(id, "Assigned.groovy", "false");
        // The script belongs to the new configuration, and below it is assigned both there and in
        // configuration 1.
        String assign = "action=Reset&script=Assigned.groovy&scriptConfiguration=" + id + "&provided=false&configuration=";
        app.post("/script/assign", assign + id);
        app.post("/script/assign", assign + "1");
        String mapped = "\"Reset\":{\"id\":\"Assigned.groovy\",\"name\":\"Assigned.groovy\",\"configurationId\":\"" + id + "\",\"provided\":false}";
        assertTrue(app.get("/configuration/load?id=" + id).body().contains(mapped));

        app.post("/script/delete", "configuration=" + id + "&script=Assigned.groovy");

        assertFalse(app.script(id, "Assigned.groovy").exists());
        // Deleting the script clears its mapping in its own configuration and in every other one
        // that referred to it.
        assertTrue(app.get("/configuration/load?id=" + id).body().contains("\"Reset\":{\"id\":\"\""));
        assertTrue(app.get("/configuration/load?id=1").body().contains("\"Reset\":{\"id\":\"\""));
        // After the delete, no file of the copy may still be held open by this JVM.
        assertFalse(holdsScriptFilesOpen());
    }

    @Test
    public void listsProvidedScripts() throws Exception {
        Files.writeString(new File(app.root, "WEB-INF/scripts/provided/Provided.groovy").toPath(), "class P {}");

        // An exact match, so the copied provided folder must hold no other script.
        assertEquals("[{\"id\":\"Provided.groovy\",\"name\":\"Provided.groovy\",\"configurationId\":\"\",\"provided\":true}]", app.get("/script/list").body());
    }

    @Test
    public void uploadsListsAndDeletesWebServiceClientScripts() throws Exception {
        Files.writeString(new File(app.root, "WEB-INF/scripts/providedWsclients/Shipped.groovy").toPath(), "class S {}");

        assertTrue(app.upload("/wsclient/upload", "Client.groovy", "class C {}", "tab", "t", "overwrite", "false").body().contains("<p>File uploaded</p>"));
        // Uploaded clients are listed before the provided ones, each with its provided flag.
        assertEquals("[{\"id\":\"Client.groovy\",\"name\":\"Client.groovy\",\"configurationId\":\"\",\"provided\":false},"
                + "{\"id\":\"Shipped.groovy\",\"name\":\"Shipped.groovy\",\"configurationId\":\"\",\"provided\":true}]", app.get("/wsclient/list").body());

        app.post("/wsclient/delete", "script=Client.groovy");
        assertFalse(app.get("/wsclient/list").body().contains("Client.groovy"));
    }

    @Test
    public void keepsTheMessageIdVariableAsASystemProperty() throws Exception {
        assertEquals(200, app.post("/wsclient/updateVariable", "field=ocppparam_messageidoptional&value=kept").statusCode());
        // The server runs in this JVM, so the variable it sets is visible here.
        assertEquals("kept", System.getProperty("ocppparam_messageidoptional"));
    }

    @Test
    public void showsTheOutboundLogByItsNameOnly() throws Exception {
        // log4j in this JVM writes the outbound logger to logs/outbound.log, the file the log
        // servlet reads.
        Logger.getLogger("outbound").info("line for the log view");

        assertTrue(app.get("/log?file=outbound.log").body().contains("line for the log view"));
        // Only the last name part of the path is used, so the path with ../ reads the same file.
        assertEquals(app.get("/log?file=outbound.log").body(), app.get("/log?file=../logs/outbound.log").body());
        // A missing file gives an empty body, not an error.
        assertEquals("", app.get("/log?file=missing.log").body());
    }
}
