package ocpp.centralsystem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

/**
 * Command-line client that calls each central system operation once, in a fixed order, and prints
 * each result. The first argument can override the WSDL location.
 */
public final class CentralSystemService_CentralSystemServiceSoap12_Client {

    /**
     * The namespace and local name must match the service element in the WSDL, or creating the
     * service fails.
     */
    private static final QName SERVICE_NAME = new QName("urn://Ocpp/Cs/2012/06/", "CentralSystemService");

    /**
     * Constructor
     */
    private CentralSystemService_CentralSystemServiceSoap12_Client() {
    }

    /**
     * Runs the SEI client
     * 
     * @param args the command-line arguments
     * @throws java.lang.Exception
     */
    public static void main(String[] args) throws java.lang.Exception {

        // Interface URL
        URL wsdlURL = CentralSystemService_Service.WSDL_LOCATION;
        // A missing, null or empty first argument keeps the default WSDL location. Any further
        // arguments are ignored.
        if (args.length > 0 && args[0] != null && !"".equals(args[0])) {
            // Interface URL
            File wsdlFile = new File(args[0]);
            try {
                // An existing file path wins over URL parsing. For example, "cs.wsdl" in the
                // working directory becomes a file: URL instead of failing as a URL with no
                // protocol.
                if (wsdlFile.exists()) {
                    // toURI escapes spaces and similar characters, so a path like "my dir/cs.wsdl"
                    // still gives a valid URL.
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    // Interface URL
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
                // The error is only printed. wsdlURL keeps the default location and the run
                // continues against it.
                e.printStackTrace();
            }
        }
      
        // Service object
        CentralSystemService_Service ss = new CentralSystemService_Service(wsdlURL, SERVICE_NAME);
        
        // Service interface
        CentralSystemService port = ss.getCentralSystemServiceSoap12();

        // Server side operations

        System.out.println("Invoking dataTransfer...");
        // Input parameters for the operation
        DataTransferRequest _dataTransfer_parameters = null;
        // Charge box ID
        String _dataTransfer_chargeBoxIdentity = "";
        // Call the operation
        DataTransferResponse _dataTransfer__return = port.dataTransfer(_dataTransfer_parameters, _dataTransfer_chargeBoxIdentity);
        // Display the results
        System.out.println("dataTransfer.result=" + _dataTransfer__return);

        // Each block repeats the same pattern. Nothing is caught here, so an exception from any
        // call ends main before the later calls and the exit below.
        System.out.println("Invoking statusNotification...");
        // Input parameters for the operation
        StatusNotificationRequest _statusNotification_parameters = null;
        // Charge box ID
        String _statusNotification_chargeBoxIdentity = "";
        // Call the operation
        StatusNotificationResponse _statusNotification__return = port.statusNotification(_statusNotification_parameters, _statusNotification_chargeBoxIdentity);
        // Display the results
        System.out.println("statusNotification.result=" + _statusNotification__return);

        System.out.println("Invoking stopTransaction...");
        // Input parameters for the operation
        StopTransactionRequest _stopTransaction_parameters = null;
        // Charge box ID
        String _stopTransaction_chargeBoxIdentity = "";
        // Call the operation
        StopTransactionResponse _stopTransaction__return = port.stopTransaction(_stopTransaction_parameters, _stopTransaction_chargeBoxIdentity);
        // Display the results
        System.out.println("stopTransaction.result=" + _stopTransaction__return);

        System.out.println("Invoking bootNotification...");
        // Input parameters for the operation
        BootNotificationRequest _bootNotification_parameters = null;
        // Charge box ID
        String _bootNotification_chargeBoxIdentity = "";
        // Call the operation
        BootNotificationResponse _bootNotification__return = port.bootNotification(_bootNotification_parameters, _bootNotification_chargeBoxIdentity);
        // Display the results
        System.out.println("bootNotification.result=" + _bootNotification__return);

        System.out.println("Invoking heartbeat...");
        // Input parameters for the operation
        HeartbeatRequest _heartbeat_parameters = null;
        // Charge box ID
        String _heartbeat_chargeBoxIdentity = "";
        // Call the operation
        HeartbeatResponse _heartbeat__return = port.heartbeat(_heartbeat_parameters, _heartbeat_chargeBoxIdentity);
        // Display the results
        System.out.println("heartbeat.result=" + _heartbeat__return);

        System.out.println("Invoking meterValues...");
        // Input parameters for the operation
        MeterValuesRequest _meterValues_parameters = null;
        // Charge box ID
        String _meterValues_chargeBoxIdentity = "";
        // Call the operation
        MeterValuesResponse _meterValues__return = port.meterValues(_meterValues_parameters, _meterValues_chargeBoxIdentity);
        // Display the results
        System.out.println("meterValues.result=" + _meterValues__return);

        System.out.println("Invoking diagnosticsStatusNotification...");
        // Input parameters for the operation
        DiagnosticsStatusNotificationRequest _diagnosticsStatusNotification_parameters = null;
        // Charge box ID
        String _diagnosticsStatusNotification_chargeBoxIdentity = "";
        // Call the operation
        DiagnosticsStatusNotificationResponse _diagnosticsStatusNotification__return = port.diagnosticsStatusNotification(_diagnosticsStatusNotification_parameters, _diagnosticsStatusNotification_chargeBoxIdentity);
        // Display the results
        System.out.println("diagnosticsStatusNotification.result=" + _diagnosticsStatusNotification__return);

        System.out.println("Invoking authorize...");
        // Input parameters for the operation
        AuthorizeRequest _authorize_parameters = null;
        // Charge box ID
        String _authorize_chargeBoxIdentity = "";
        // Call the operation
        AuthorizeResponse _authorize__return = port.authorize(_authorize_parameters, _authorize_chargeBoxIdentity);
        // Display the results
        System.out.println("authorize.result=" + _authorize__return);

        System.out.println("Invoking firmwareStatusNotification...");
        // Input parameters for the operation
        FirmwareStatusNotificationRequest _firmwareStatusNotification_parameters = null;
        // Charge box ID
        String _firmwareStatusNotification_chargeBoxIdentity = "";
        // Call the operation
        FirmwareStatusNotificationResponse _firmwareStatusNotification__return = port.firmwareStatusNotification(_firmwareStatusNotification_parameters, _firmwareStatusNotification_chargeBoxIdentity);
        // Display the results
        System.out.println("firmwareStatusNotification.result=" + _firmwareStatusNotification__return);

        // This is the last call. The explicit exit with status 0 ends the JVM even if non-daemon
        // threads remain.
        System.out.println("Invoking startTransaction...");
        // Input parameters for the operation
        StartTransactionRequest _startTransaction_parameters = null;
        // Charge box ID
        String _startTransaction_chargeBoxIdentity = "";
        // Call the operation
        StartTransactionResponse _startTransaction__return = port.startTransaction(_startTransaction_parameters, _startTransaction_chargeBoxIdentity);
        // Display the results
        System.out.println("startTransaction.result=" + _startTransaction__return);
        

        // Terminate the process
        System.exit(0);
    }

}
