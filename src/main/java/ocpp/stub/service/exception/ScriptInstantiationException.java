/*
 * Checked exception for a failure to create a script, carrying a message or a cause.
 */
package ocpp.stub.service.exception;

public class ScriptInstantiationException extends Exception {

    public ScriptInstantiationException(String details) {
        super(details);
    }

    public ScriptInstantiationException(Exception details) {
        super(details);
    }

}
