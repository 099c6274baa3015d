package ocpp.stub.chargepoint;

import ocpp.chargepoint.ReserveNowRequest;
import ocpp.chargepoint.ReserveNowResponse;

/**
* This will manage an incoming reserve now request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface ReserveNowHandler {

	/**
	 * @param reserveNowRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link ReserveNowResponse} with the proper status (not null).
	 */
	ReserveNowResponse reserveNow(ReserveNowRequest reserveNowRequest,
			String chargeBoxIdentity);


}
