/*
 * start publishes a new instance and returns its Endpoint for the caller to stop, so the
 * transaction ids count from 1 again for each published instance; requests are printed through
 * their own toString.
 */
package ocpp.centralsystem;

import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.BindingType;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.SOAPBinding;

/**
 * Stand-in for a central system, not a real one: a plain OCPP 1.5 CentralSystemService on this
 * machine for the WS client scripts and the command-line client to call. It prints each request
 * with its chargeBoxIdentity and answers it: BootNotification Accepted with the current time and a
 * heartbeat interval, Heartbeat the current time, Authorize and StartTransaction an Accepted
 * idTagInfo (StartTransaction with a transaction id that counts up), the others their plain response.
 * Its address is the first argument, by default http://localhost:9090/CentralSystemService.
 */
@WebService(endpointInterface = "ocpp.centralsystem.CentralSystemService", targetNamespace = "urn://Ocpp/Cs/2012/06/",
        serviceName = "CentralSystemService", portName = "CentralSystemServiceSoap12",
        wsdlLocation = "classpath:wsdl/ocpp_centralsystemservice_1.5_final.wsdl")
@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
public class CentralSystemStandIn implements CentralSystemService {

    private static final int HEARTBEAT_INTERVAL = 300;

    private final AtomicInteger transactionId = new AtomicInteger();

    public static void main(String[] args) {
        String address = args.length > 0 ? args[0] : "http://localhost:9090/CentralSystemService";
        start(address);
        System.out.println("Central system stand-in listening on " + address + "?wsdl");
    }

    public static Endpoint start(String address) {
        return Endpoint.publish(address, new CentralSystemStandIn());
    }

    private static void print(String operation, Object request, String chargeBoxIdentity) {
        System.out.println(operation + " from '" + chargeBoxIdentity + "': " + request);
    }

    private static XMLGregorianCalendar now() {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static IdTagInfo accepted() {
        IdTagInfo idTagInfo = new IdTagInfo();
        idTagInfo.setStatus(AuthorizationStatus.ACCEPTED);
        return idTagInfo;
    }

    @Override
    public BootNotificationResponse bootNotification(BootNotificationRequest parameters, String chargeBoxIdentity) {
        print("BootNotification", parameters, chargeBoxIdentity);
        BootNotificationResponse response = new BootNotificationResponse();
        response.setStatus(RegistrationStatus.ACCEPTED);
        response.setCurrentTime(now());
        response.setHeartbeatInterval(HEARTBEAT_INTERVAL);
        return response;
    }

    @Override
    public HeartbeatResponse heartbeat(HeartbeatRequest parameters, String chargeBoxIdentity) {
        print("Heartbeat", parameters, chargeBoxIdentity);
        HeartbeatResponse response = new HeartbeatResponse();
        response.setCurrentTime(now());
        return response;
    }

    @Override
    public AuthorizeResponse authorize(AuthorizeRequest parameters, String chargeBoxIdentity) {
        print("Authorize", parameters, chargeBoxIdentity);
        AuthorizeResponse response = new AuthorizeResponse();
        response.setIdTagInfo(accepted());
        return response;
    }

    @Override
    public StartTransactionResponse startTransaction(StartTransactionRequest parameters, String chargeBoxIdentity) {
        print("StartTransaction", parameters, chargeBoxIdentity);
        StartTransactionResponse response = new StartTransactionResponse();
        response.setTransactionId(transactionId.incrementAndGet());
        response.setIdTagInfo(accepted());
        return response;
    }

    @Override
    public StopTransactionResponse stopTransaction(StopTransactionRequest parameters, String chargeBoxIdentity) {
        print("StopTransaction", parameters, chargeBoxIdentity);
        return new StopTransactionResponse();
    }

    @Override
    public MeterValuesResponse meterValues(MeterValuesRequest parameters, String chargeBoxIdentity) {
        print("MeterValues", parameters, chargeBoxIdentity);
        return new MeterValuesResponse();
    }

    @Override
    public StatusNotificationResponse statusNotification(StatusNotificationRequest parameters, String chargeBoxIdentity) {
        print("StatusNotification", parameters, chargeBoxIdentity);
        return new StatusNotificationResponse();
    }

    @Override
    public DataTransferResponse dataTransfer(DataTransferRequest parameters, String chargeBoxIdentity) {
        print("DataTransfer", parameters, chargeBoxIdentity);
        DataTransferResponse response = new DataTransferResponse();
        response.setStatus(DataTransferStatus.ACCEPTED);
        return response;
    }

    @Override
    public DiagnosticsStatusNotificationResponse diagnosticsStatusNotification(DiagnosticsStatusNotificationRequest parameters, String chargeBoxIdentity) {
        print("DiagnosticsStatusNotification", parameters, chargeBoxIdentity);
        return new DiagnosticsStatusNotificationResponse();
    }

    @Override
    public FirmwareStatusNotificationResponse firmwareStatusNotification(FirmwareStatusNotificationRequest parameters, String chargeBoxIdentity) {
        print("FirmwareStatusNotification", parameters, chargeBoxIdentity);
        return new FirmwareStatusNotificationResponse();
    }
}
