/*
 * Checked exception with no message or cause, signalling an undeterminable file name.
 */
package ocpp.stub.service.exception;

public class FileNameCannotBeDeterminedException extends Exception {

}
