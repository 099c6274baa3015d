package ocpp.stub.chargepoint;

import ocpp.chargepoint.SendLocalListRequest;
import ocpp.chargepoint.SendLocalListResponse;

/**
* This will manage an incoming remote send local list request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface SendLocalListHandler {

	/**
	 * @param sendLocalListRequest NOT null.
	 * @param chargeBoxIdentity NOT null.
	 * Stub ID
	 * @return An instance of {@link SendLocalListResponse} with the proper status.  (not null)..
	 */
	SendLocalListResponse sendLocalList(
			SendLocalListRequest sendLocalListRequest, String chargeBoxIdentity);

}
