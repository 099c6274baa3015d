/*
 * Every one of the fifteen operations works the same way: it asks handler for a script instance
 * implementing the matching handler interface, passes the request and chargeBoxIdentity to it
 * unchanged and returns its response as is. Lookup runs on each request and nothing is cached
 * here, so assigning, overwriting or activating scripts takes effect on the next call as far as
 * ScriptService delivers it. The only state is the three injected beans, which all calls share.
 * The script is found before the request is touched, so a lookup failure means no handler method
 * runs.
 */
package ocpp.stub.chargepoint;

import javax.jws.WebService;
import javax.servlet.ServletContext;
import javax.xml.ws.WebServiceException;

import ocpp.chargepoint.ChargePointService;
import ocpp.chargepoint.CancelReservationRequest;
import ocpp.chargepoint.CancelReservationResponse;
import ocpp.chargepoint.ChangeAvailabilityRequest;
import ocpp.chargepoint.ChangeAvailabilityResponse;
import ocpp.chargepoint.ChangeConfigurationRequest;
import ocpp.chargepoint.ChangeConfigurationResponse;
import ocpp.chargepoint.ClearCacheRequest;
import ocpp.chargepoint.ClearCacheResponse;
import ocpp.chargepoint.DataTransferRequest;
import ocpp.chargepoint.DataTransferResponse;
import ocpp.chargepoint.GetConfigurationRequest;
import ocpp.chargepoint.GetConfigurationResponse;
import ocpp.chargepoint.GetDiagnosticsRequest;
import ocpp.chargepoint.GetDiagnosticsResponse;
import ocpp.chargepoint.GetLocalListVersionRequest;
import ocpp.chargepoint.GetLocalListVersionResponse;
import ocpp.chargepoint.RemoteStartTransactionRequest;
import ocpp.chargepoint.RemoteStartTransactionResponse;
import ocpp.chargepoint.RemoteStopTransactionRequest;
import ocpp.chargepoint.RemoteStopTransactionResponse;
import ocpp.chargepoint.ReserveNowRequest;
import ocpp.chargepoint.ReserveNowResponse;
import ocpp.chargepoint.ResetRequest;
import ocpp.chargepoint.ResetResponse;
import ocpp.chargepoint.SendLocalListRequest;
import ocpp.chargepoint.SendLocalListResponse;
import ocpp.chargepoint.UnlockConnectorRequest;
import ocpp.chargepoint.UnlockConnectorResponse;
import ocpp.chargepoint.UpdateFirmwareRequest;
import ocpp.chargepoint.UpdateFirmwareResponse;
import ocpp.stub.service.ConfigurationService;
import ocpp.stub.service.ScriptService;
import ocpp.stub.service.exception.ConfigurationLoadException;
import ocpp.stub.service.exception.ScriptInstantiationException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Takes the requests that a central system sends to the charge point and hands each one to the
 * script that the active configuration assigns to its action (the WSDL operation name).
 * An unassigned or missing script, or one that fails, reaches the central system as a SOAP fault.
 */
@WebService(endpointInterface = "ocpp.chargepoint.ChargePointService", targetNamespace = "urn://Ocpp/Cp/2012/06/",
		serviceName = "ChargePointService", portName = "ChargePointServiceSoap12",
		wsdlLocation = "classpath:wsdl/ocpp_chargepointservice_1.5_final.wsdl")
public class ChargePointRequest implements ChargePointService {

	/**
	 * Loads and instantiates the script that handler names; shared by all operations.
	 */
	@Autowired
	private ScriptService scriptService;

	/**
	 * Asked on every call for the active configuration id, which picks the folder and mapping the
	 * script comes from.
	 */
	@Autowired
	private ConfigurationService configurationService;

	/**
	 * Gives the deployed application's folder on disk, the base under which the scripts are looked
	 * up.
	 */
	@Autowired
	private ServletContext servletContext;

	/**
	 * Reads the active configuration id anew for each request, so activating another configuration
	 * switches every action to that configuration's scripts from the next call on; for example,
	 * ChargePointEndpointTest gets REJECTED under "Other" and ACCEPTED again after reactivating
	 * "1". getRealPath("") is the web application's root on disk, passed on so the service can
	 * build script paths from it. The returned instance is already of type T, so callers invoke
	 * the interface method without a cast.
	 */
	private <T> T handler(Class<T> handlerClass, String action) {
		try {
			return scriptService.getScriptInstance(handlerClass, action, configurationService.getActiveConfigurationId(), servletContext.getRealPath(""));
		} catch (ConfigurationLoadException | ScriptInstantiationException e) {
			// Only the two lookup exceptions are wrapped. The message is kept as the cause's text,
			// so the central system reads it at the end of the SOAP fault; ChargePointEndpointTest
			// expects an unassigned action to end in "No script found.".
			throw new WebServiceException(e.getMessage(), e);
		}
	}

	/**
	 * The action string is the key under which the configuration maps a script, so it must match
	 * that key exactly, here "CancelReservation"; a misspelt name finds no script and becomes a
	 * fault.
	 */
	@Override
	public CancelReservationResponse cancelReservation(CancelReservationRequest parameters, String chargeBoxIdentity) {
		// The handler interface and the action name travel as a pair; each operation below repeats
		// this with its own pair, e.g. ResetHandler with "Reset".
		return handler(CancelReservationHandler.class, "CancelReservation").cancelReservation(parameters, chargeBoxIdentity);
	}

	@Override
	public ChangeAvailabilityResponse changeAvailability(ChangeAvailabilityRequest parameters, String chargeBoxIdentity) {
		return handler(ChangeAvailabilityHandler.class, "ChangeAvailability").changeAvailability(parameters, chargeBoxIdentity);
	}

	@Override
	public ChangeConfigurationResponse changeConfiguration(ChangeConfigurationRequest parameters, String chargeBoxIdentity) {
		return handler(ChangeConfigurationHandler.class, "ChangeConfiguration").changeConfiguration(parameters, chargeBoxIdentity);
	}

	@Override
	public ClearCacheResponse clearCache(ClearCacheRequest parameters, String chargeBoxIdentity) {
		return handler(ClearCacheHandler.class, "ClearCache").clearCache(parameters, chargeBoxIdentity);
	}

	@Override
	public DataTransferResponse dataTransfer(DataTransferRequest parameters, String chargeBoxIdentity) {
		return handler(DataTransferHandler.class, "DataTransfer").dataTransfer(parameters, chargeBoxIdentity);
	}

	@Override
	public GetConfigurationResponse getConfiguration(GetConfigurationRequest parameters, String chargeBoxIdentity) {
		return handler(GetConfigurationHandler.class, "GetConfiguration").getConfiguration(parameters, chargeBoxIdentity);
	}

	@Override
	public GetDiagnosticsResponse getDiagnostics(GetDiagnosticsRequest parameters, String chargeBoxIdentity) {
		return handler(GetDiagnosticsHandler.class, "GetDiagnostics").getDiagnostics(parameters, chargeBoxIdentity);
	}

	@Override
	public GetLocalListVersionResponse getLocalListVersion(GetLocalListVersionRequest parameters, String chargeBoxIdentity) {
		return handler(GetLocalListVersionHandler.class, "GetLocalListVersion").getLocalListVersion(parameters, chargeBoxIdentity);
	}

	@Override
	public RemoteStartTransactionResponse remoteStartTransaction(RemoteStartTransactionRequest parameters, String chargeBoxIdentity) {
		return handler(RemoteStartTransactionHandler.class, "RemoteStartTransaction").remoteStartTransaction(parameters, chargeBoxIdentity);
	}

	@Override
	public RemoteStopTransactionResponse remoteStopTransaction(RemoteStopTransactionRequest parameters, String chargeBoxIdentity) {
		return handler(RemoteStopTransactionHandler.class, "RemoteStopTransaction").remoteStopTransaction(parameters, chargeBoxIdentity);
	}

	@Override
	public ReserveNowResponse reserveNow(ReserveNowRequest parameters, String chargeBoxIdentity) {
		return handler(ReserveNowHandler.class, "ReserveNow").reserveNow(parameters, chargeBoxIdentity);
	}

	@Override
	public ResetResponse reset(ResetRequest parameters, String chargeBoxIdentity) {
		// Reset is what ChargePointEndpointTest drives; its scripts get "CP1" or "CP2" here
		// unchanged as chargeBoxIdentity and answer by it.
		return handler(ResetHandler.class, "Reset").reset(parameters, chargeBoxIdentity);
	}

	@Override
	public SendLocalListResponse sendLocalList(SendLocalListRequest parameters, String chargeBoxIdentity) {
		return handler(SendLocalListHandler.class, "SendLocalList").sendLocalList(parameters, chargeBoxIdentity);
	}

	@Override
	public UnlockConnectorResponse unlockConnector(UnlockConnectorRequest parameters, String chargeBoxIdentity) {
		return handler(UnlockConnectorHandler.class, "UnlockConnector").unlockConnector(parameters, chargeBoxIdentity);
	}

	@Override
	public UpdateFirmwareResponse updateFirmware(UpdateFirmwareRequest parameters, String chargeBoxIdentity) {
		return handler(UpdateFirmwareHandler.class, "UpdateFirmware").updateFirmware(parameters, chargeBoxIdentity);
	}
}
