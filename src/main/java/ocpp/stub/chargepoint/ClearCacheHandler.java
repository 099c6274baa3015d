package ocpp.stub.chargepoint;

import ocpp.chargepoint.ClearCacheRequest;
import ocpp.chargepoint.ClearCacheResponse;

/**
* This will manage an incoming remote clear cache request. See {@link ocpp.stub.chargepoint.ChargePointRequest}.
* 
 *
 */
public interface ClearCacheHandler {

	/**
	 * @param clearCacheRequest NOT null.
	 * @param chargeBoxIdentity NOT null.
	 * Stub ID
	 * @return An instance of {@link ClearCacheResponse} with the proper status.  (not null)..
	 */
	ClearCacheResponse clearCache(ClearCacheRequest clearCacheRequest,
			String chargeBoxIdentity);

}
