/*
 * Checks the rules of the service classes directly, without a server: how a Script turns into text
 * and back, how script and configuration paths are built, and which number a new configuration
 * gets. The path tests use a made-up root and create nothing. Only the numbering test needs files,
 * a temporary copy of the web application folder, which it deletes afterwards.
 */
package ocpp.stub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import ocpp.stub.service.dto.Script;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** The rules that the configuration and script jobs rest on. */
public class ServiceRulesTest {

    @Test
    public void aScriptIsKeptInAMappingAsItsString() {
        // A new Script uses the file name as both id and name and is not provided; it must survive
        // toString and fromString unchanged.
        Script uploaded = Script.fromString(new Script("Reset.groovy", "2").toString());
        assertEquals("Reset.groovy", uploaded.id);
        assertEquals("Reset.groovy", uploaded.name);
        assertEquals("2", uploaded.configurationId);
        assertFalse(uploaded.provided);

        // A provided script loses its configurationId: the 7 in the text becomes "".
        Script provided = Script.fromString("[id=Shipped.groovy,configurationId=7,provided=true]");
        assertEquals("Shipped.groovy", provided.id);
        assertEquals("", provided.configurationId);
        assertTrue(provided.provided);

        // Empty and null text both give a Script with an empty id instead of failing.
        assertEquals("", Script.fromString("").id);
        assertEquals("", Script.fromString(null).id);
    }

    @Test
    public void namesWithAPathAreRefused() {
        ConfigurationService configurations = new ConfigurationService();

        assertEquals("/root/WEB-INF/scripts/configurations/1/Reset.groovy", configurations.getScriptPath("Reset.groovy", "1", "/root"));
        // A name holding "..", whether as script, configuration or provided name and even within
        // "1/..", is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> configurations.getScriptPath("../../web.xml", "1", "/root"));
        assertThrows(IllegalArgumentException.class, () -> configurations.getScriptPath("Reset.groovy", "..", "/root"));
        assertThrows(IllegalArgumentException.class, () -> configurations.getScriptDirectory("1/..", "/root"));
        assertThrows(IllegalArgumentException.class, () -> new ScriptService().getProvidedScriptPath("../x", "/root"));
        assertThrows(IllegalArgumentException.class, () -> new WebServiceClientService().getScriptPath("..", "/root", true));
    }

    @Test
    public void aNewConfigurationTakesTheLowestFreeNumber() throws Exception {
        File root = Files.createTempDirectory("webapp").toFile();
        try {
            FileUtils.copyDirectory(new File(System.getProperty("webapp.dir")), root);
            // With folder 3 taken and 2 free, the first new configuration gets 2 and the next one
            // skips 3 and gets 4.
            new File(root, "WEB-INF/scripts/configurations/3").mkdir();

            assertEquals("2", new ConfigurationService().createConfiguration("Second", root.getPath()));
            assertEquals("4", new ConfigurationService().createConfiguration("Fourth", root.getPath()));
        } finally {
            FileUtils.deleteDirectory(root);
        }
    }
}
