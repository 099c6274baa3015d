package ocpp.stub.chargepoint;

import ocpp.chargepoint.UnlockConnectorRequest;
import ocpp.chargepoint.UnlockConnectorResponse;

/**
 * This will manage an incoming unlock connector Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
 * 
 *
 */
public interface UnlockConnectorHandler {

	/**
	 * @param unlockConnectorRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link UnlockConnectorResponse} with the proper status (not null).
	 */
	UnlockConnectorResponse unlockConnector(
			UnlockConnectorRequest unlockConnectorRequest,
			String chargeBoxIdentity);

}
