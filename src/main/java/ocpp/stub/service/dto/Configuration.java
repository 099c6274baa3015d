/*
 * Plain data holder for a named configuration and the scripts that belong to it.
 */
package ocpp.stub.service.dto;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    public String id;
    public String name;
    public List<Script> scripts;

    public Configuration(String id, String name) {
        this.id = id;
        this.name = name;
        // The list starts empty and mutable, so callers can add scripts after construction.
        this.scripts = new ArrayList<>();
    }

}
