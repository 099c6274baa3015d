/*
 * Result of a script run, serialized to JSON by Jackson from its public fields.
 */
package ocpp.stub;

public class WebServiceRunResponse {
    public boolean success;
    public String reason;

    public WebServiceRunResponse(boolean success, String reason){
        this.success = success;
        this.reason = reason;
    }
}
