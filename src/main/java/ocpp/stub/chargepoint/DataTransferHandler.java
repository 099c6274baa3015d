package ocpp.stub.chargepoint;

import ocpp.chargepoint.DataTransferRequest;
import ocpp.chargepoint.DataTransferResponse;

/**
 * This will manage an incoming data transfer Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
 * 
 *
 */
public interface DataTransferHandler {

	/**
	 * @param dataTransferRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link DataTransferResponse} with the proper status (not null).
	 */
	DataTransferResponse dataTransfer(DataTransferRequest dataTransferRequest,
			String chargeBoxIdentity);

}
