package ocpp.stub.chargepoint;

import ocpp.chargepoint.GetConfigurationRequest;
import ocpp.chargepoint.GetConfigurationResponse;

/**
* This will manage an incoming get configuration Web service request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface GetConfigurationHandler {

	/**
	 * Returns the values retrieved by the request in the proper list of values. If one of the 
	 * requested values is not part of the configuration keys list, they will be returned in the "unknownKey"
	 * list.
	 * @param getConfigurationRequest NOT null.
	 * @param chargeBoxIdentity NOT null
	 * Stub ID
	 * @return An instance of {@link GetConfigurationResponse} with the proper values, in a 
	 * map with String Configuration keys and String Configuration values. 
	 * @throws NullPointerException If some elements of the request were null.
	 */
	GetConfigurationResponse getConfiguration(
			GetConfigurationRequest getConfigurationRequest,
			String chargeBoxIdentity);

}
