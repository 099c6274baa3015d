package ws.interceptor;

public final class LogEntry {

	
	private final StringBuilder payload;

	/**
	 * Constructs an empty LogEntry
	 */
	public LogEntry() {
		
		this.payload = new StringBuilder();
	}

	
	/**
	 * Converts everything in this LogEntry to a loggable string, maintaining plain-text format.
	 *
	 * @return A summary of all attributes in this LogEntry, as a <code>String</code>.
	 */
	@Override
	public String toString() {
		
		return this.payload.toString();
	}

	/**
	 * Returns the live builder, not a copy, so appending to it changes what toString returns.
	 */
	public StringBuilder getPayload() {
	
		return payload;
	}

}
