package ocpp.stub.centralsystem;

import java.io.IOException;
import java.util.Map;

import javax.xml.ws.BindingProvider;

import ocpp.centralsystem.CentralSystemService;
import ocpp.stub.WebServiceClient;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Abstract class to implement the tests. Includes a run method, as well as a
 * method to get the stub in question as a Spring bean {@link #getWebServiceProxy(String)}
 * 
 *
 */
public abstract class CentralSystemClient extends WebServiceClient {

	/**
	 * Method that uses the stub provided as an UnchargedStub for invoking the 
	 * operations required to test it. Cannot have return values or throw exceptions,
	 * since in case of trouble when invoking the stub, it must be handled via the logger.
	 * @param proxy Web service proxy to use in case of WS client stub. For JUnit/Unit tests, 
	 * it could even be null. Encapsulated as a Web Service port.
	 * @param config Configuration values. Null if they could not be read.
	 * @param log A logger instance to report on results.
	 */
	public abstract void run(CentralSystemService proxy,
			Map<String, String> config, Logger log);

	/**
	 * Invokes the {@link #run(CentralSystemService, Map, Logger)} method with a proxy
	 * for the given endpoint and the parsed configuration values.
	 * 
	 * @param endpoint Endpoint of the Web Service
	 * @param configValues May contain test-specific configuration values.
	 * @param log A logger instance, which may have an appender to show the results to the user.
	 */
	public final void run(String endpoint, String configValues, Logger log) {
		// Stays null when parsing fails. Run implementations must accept a null config, as their
		// contract states.
		Map<String, String> config = null;

		try {
			config = configJsonToMap(configValues);
		} catch (IOException e) {
			// The error is logged, not rethrown, so the test still runs with a null config.
			log.error("IOException while reading configuration values.", e);
		}

		// The proxy is obtained only after config parsing, so a bad config never stops the
		// invocation. Each run builds a new Spring context and proxy.
		run(getWebServiceProxy(endpoint), config, log);

	}


	/**
	 * Provides a Web Service handler with the required endpoint.
	 * 
	 * @param endpoint Endpoint of the Web Service
	 * @return A Web Service handler with the required endpoint.
	 */
	protected final CentralSystemService getWebServiceProxy(String endpoint) {

		// Creates the Spring context for the client
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(
				new String[] { "spring/applicationContextInterfaceClient.xml" });

		// The cast to BindingProvider below requires this bean to be a JAX-WS proxy. Any other
		// bean type throws ClassCastException there.
		CentralSystemService ws = (CentralSystemService) ctx.getBean("centralSystemClient");
		// Change dynamically the endpoint of the web service
		((BindingProvider) ws).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		return ws;

	}

}
