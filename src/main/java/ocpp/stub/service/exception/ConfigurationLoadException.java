/*
 * Checked exception for a failed configuration load, carrying a message or a cause.
 */
package ocpp.stub.service.exception;

public class ConfigurationLoadException extends Exception {

    public ConfigurationLoadException(String details) {
        super(details);
    }

    public ConfigurationLoadException(Exception details) {
        super(details);
    }

}
