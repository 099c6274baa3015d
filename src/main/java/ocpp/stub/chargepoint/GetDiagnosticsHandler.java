package ocpp.stub.chargepoint;

import ocpp.chargepoint.GetDiagnosticsRequest;
import ocpp.chargepoint.GetDiagnosticsResponse;

/**
* This will manage an incoming remote get diagnostics request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface GetDiagnosticsHandler {

	/**
	 * @param getDiagnosticsRequest NOT null.
	 * @param chargeBoxIdentity NOT null.
	 * Stub ID
	 * @return An instance of {@link GetDiagnosticsResponse} with the proper status.  (not null)..
	 */
	GetDiagnosticsResponse getDiagnostics(
			GetDiagnosticsRequest getDiagnosticsRequest, String chargeBoxIdentity);
	

}
