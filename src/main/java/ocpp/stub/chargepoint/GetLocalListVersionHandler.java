package ocpp.stub.chargepoint;

import ocpp.chargepoint.GetLocalListVersionRequest;
import ocpp.chargepoint.GetLocalListVersionResponse;

/**
* This will manage an incoming remote get local list version request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface GetLocalListVersionHandler {

	/**
	 * @param getLocalListVersionRequest NOT null.
	 * @param chargeBoxIdentity NOT null.
	 * Stub ID
	 * @return An instance of {@link GetLocalListVersionResponse} with the proper values.  (not null)..
	 */
	GetLocalListVersionResponse getLocalListVersion(
			GetLocalListVersionRequest getLocalListVersionRequest,
			String chargeBoxIdentity);

}
