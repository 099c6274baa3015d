package ocpp.stub.chargepoint;

import ocpp.chargepoint.ResetRequest;
import ocpp.chargepoint.ResetResponse;

/**
* This will manage an incoming remote reset request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface ResetHandler {

	/**
	 * @param resetRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link ResetResponse} with the proper status (not null).
	 */
	ResetResponse reset(ResetRequest resetRequest, String chargeBoxIdentity);

}
