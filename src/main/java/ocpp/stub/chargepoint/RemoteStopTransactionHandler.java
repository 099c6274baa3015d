package ocpp.stub.chargepoint;

import ocpp.chargepoint.RemoteStopTransactionRequest;
import ocpp.chargepoint.RemoteStopTransactionResponse;

/**
* This will manage an incoming remote stop Transaction Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface RemoteStopTransactionHandler {

	/**
	 * If the charge box identity and the connector identity in the SOAP header does not match
	 * the current on in the web service properties, this operation is not possible.
	 * @param remoteStopTransactionRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link RemoteStopTransactionResponse} with the proper status (not null).
	 */
	RemoteStopTransactionResponse remoteStopTransaction(
			RemoteStopTransactionRequest remoteStopTransactionRequest,
			String chargeBoxIdentity);

}
