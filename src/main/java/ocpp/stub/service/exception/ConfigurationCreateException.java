/*
 * Checked exception for a failed configuration create, carrying a message or a cause.
 */
package ocpp.stub.service.exception;

public class ConfigurationCreateException extends Exception {

    public ConfigurationCreateException(String details) {
        super(details);
    }

    public ConfigurationCreateException(Exception details) {
        super(details);
    }

}
