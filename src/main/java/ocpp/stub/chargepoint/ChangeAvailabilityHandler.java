package ocpp.stub.chargepoint;

import ocpp.chargepoint.ChangeAvailabilityRequest;
import ocpp.chargepoint.ChangeAvailabilityResponse;

/**
 * This will manage an incoming change availability Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
*
*/
public interface ChangeAvailabilityHandler {

	/**
	 * @param changeAvailabilityRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link ChangeAvailabilityResponse} with the proper status (not null).
	 */
	ChangeAvailabilityResponse changeAvailability(
			ChangeAvailabilityRequest changeAvailabilityRequest, String chargeBoxIdentity);
	
	

}
