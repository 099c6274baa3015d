/*
 * Checked exception for a failed configuration save, carrying a message or a cause.
 */
package ocpp.stub.service.exception;

public class ConfigurationSaveException extends Exception {

    public ConfigurationSaveException(String details) {
        super(details);
    }

    public ConfigurationSaveException(Exception details) {
        super(details);
    }

}
