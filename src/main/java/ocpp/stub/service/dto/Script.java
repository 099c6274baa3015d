/*
 * Describes one script, and gives a one-line text form that fromString reads back. A provided
 * script has no configuration, so its configurationId is always empty. Both constructors set name
 * equal to id.
 */
package ocpp.stub.service.dto;

public class Script {

    public String id;
    public String name;
    public String configurationId;
    public boolean provided;

    public Script(String id, boolean provided) {
        this.id = id;
        this.name = id;
        this.configurationId = "";
        this.provided = provided;
    }

    /**
     * Builds a script that is not provided and belongs to the given configuration.
     */
    public Script(String id, String configurationId) {
        this.id = id;
        this.name = id;
        this.configurationId = configurationId;
        this.provided = false;
    }

    @Override
    public String toString() {
        return String.format(
                "[id=%s,configurationId=%s,provided=%b]",
                id,
                configurationId,
                provided
        );
    }

    // Parses the format produced by toString()
    public static Script fromString(String str) {
        // A null or blank input gives an unprovided script with empty id and configurationId, not
        // an exception.
        if (str == null || str.trim().equals("")) return new Script("", false);

        // Each value is cut between its key and the next delimiter, e.g.
        // "[id=a,configurationId=c,provided=false]" gives id "a", configurationId "c", provided
        // false.
        String id = str.substring(str.indexOf("id=") + "id=".length(), str.indexOf(","));
        String configurationId = str.substring(str.indexOf("configurationId=") + "configurationId=".length(), str.indexOf(",provided"));
        boolean provided = Boolean.parseBoolean(str.substring(str.indexOf("provided=") + "provided=".length(), str.indexOf("]")));

        // Re-picking the constructor keeps the rule: a provided script drops any parsed
        // configurationId.
        if (provided) return new Script(id, provided);
        else          return new Script(id, configurationId);
    }

}
