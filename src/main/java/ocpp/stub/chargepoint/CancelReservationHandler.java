package ocpp.stub.chargepoint;

import ocpp.chargepoint.CancelReservationRequest;
import ocpp.chargepoint.CancelReservationResponse;

/**
* This will manage an incoming cancel reservation Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface CancelReservationHandler {

	/**
	 * If the charge box identity and the connector identity in the SOAP header does not match
	 * the current on in the web service properties, this operation is not possible.
	 * @param cancelReservationRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link CancelReservationResponse} with the proper status (not null).
	 */
	CancelReservationResponse cancelReservation(
			CancelReservationRequest cancelReservationRequest, String chargeBoxIdentity);

}
