/*
 * Checked exception with no message or cause, signalling that a file already exists.
 */
package ocpp.stub.service.exception;

public class FileAlreadyExistsException extends Exception {

}
