/*
 * Checked exception for a failed configuration delete, carrying only a message.
 */
package ocpp.stub.service.exception;

public class ConfigurationDeleteException extends Exception {

    public ConfigurationDeleteException(String details) {
        super(details);
    }

}
