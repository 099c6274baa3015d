/*
 * Base for outbound web service scripts: subclasses implement run, and the helpers parse their
 * JSON settings and build XML dates.
 */
package ocpp.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class WebServiceClient {

    public abstract void run(String endpoint, String configValues, Logger logger);

    /**
     * Expects a JSON array of objects with paramName and paramValue keys, e.g.
     * [{"paramName":"a","paramValue":"1"}] yields {a=1}; a repeated name keeps its last value.
     */
    public Map<String, String> configJsonToMap(String configJson) throws IOException{
        List<LinkedHashMap<String, String>> list = new ObjectMapper().readValue(configJson, ArrayList.class);

        Map<String, String> map = new HashMap<>();
        for(LinkedHashMap<String, String> obj : list){
            map.put(obj.get("paramName"), obj.get("paramValue"));
        }

        return map;
    }

    public XMLGregorianCalendar getXmlGregorianCalendar(Date date) throws DatatypeConfigurationException {
        GregorianCalendar cal = new GregorianCalendar();
        // Uses the default time zone, which the XML value then carries.
        cal.setTime(date);
        return getXmlGregorianCalendar(cal);
    }

    public XMLGregorianCalendar getXmlGregorianCalendar(GregorianCalendar calendar) throws DatatypeConfigurationException {
        // A new factory is obtained on every call.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
    }
}
