package ocpp.stub.chargepoint;

import ocpp.chargepoint.RemoteStartTransactionRequest;
import ocpp.chargepoint.RemoteStartTransactionResponse;

/**
* This will manage an incoming remote start Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface RemoteStartTransactionHandler {

	/**
	 * If the charge box identity and the connector identity in the SOAP header does not match
	 * the current on in the web service properties, this operation is not possible.
	 * @param remoteStartTransactionRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link RemoteStartTransactionResponse} with the proper status (not null).
	 */
	RemoteStartTransactionResponse remoteStartTransaction(
			RemoteStartTransactionRequest remoteStartTransactionRequest,
			String chargeBoxIdentity);

}
