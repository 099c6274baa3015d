package ocpp.stub.chargepoint;

import ocpp.chargepoint.UpdateFirmwareRequest;
import ocpp.chargepoint.UpdateFirmwareResponse;

/**
 * This will manage an incoming update firmware Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface UpdateFirmwareHandler {

	/**
	 * @param updateFirmwareRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link UpdateFirmwareResponse} with the proper status (not null).
	 */
	UpdateFirmwareResponse updateFirmware(
			UpdateFirmwareRequest updateFirmwareRequest,
			String chargeBoxIdentity);

}
