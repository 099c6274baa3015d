package util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FilenameUtils;

/**
 * Shows a log file of the logs folder that log4j.properties writes to.
 */
public final class DisplayFile {

    private static final String LOG_FOLDER = "logs";

    private DisplayFile() {
    }

    /**
     * @param name Name of the log file; only its last part is used.
     * @return The text of the file, or "" if there is no such file.
     */
    public static String display(String name) throws IOException {
        File file = new File(LOG_FOLDER, String.valueOf(FilenameUtils.getName(name)));

        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
