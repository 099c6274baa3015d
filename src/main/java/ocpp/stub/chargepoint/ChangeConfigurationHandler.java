package ocpp.stub.chargepoint;

import ocpp.chargepoint.ChangeConfigurationRequest;
import ocpp.chargepoint.ChangeConfigurationResponse;

/**
 * This will manage an incoming change configuration Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
*
*/
public interface ChangeConfigurationHandler {
	
	/**
	 * @param changeConfigurationRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link ChangeConfigurationResponse} with the proper status (not null).
	 */
	ChangeConfigurationResponse changeConfiguration(ChangeConfigurationRequest changeConfigurationRequest,
			String chargeBoxIdentity);

}
