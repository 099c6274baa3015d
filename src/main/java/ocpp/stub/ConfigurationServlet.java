/*
 * Serves configuration management over HTTP by dispatching on the end of the request URI: GET
 * lists, loads or reports the active configuration, and POST creates, deletes or activates one.
 * Each branch passes the web application's real root path to the ConfigurationService, which is
 * fetched once from the Spring web context in init and shared by every request. Service failures
 * are logged and rethrown as ServletException. Successful results are written to the response
 * either as JSON through Jackson or as plain text.
 */
package ocpp.stub;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ocpp.stub.service.ConfigurationService;
import ocpp.stub.service.exception.ConfigurationCreateException;
import ocpp.stub.service.exception.ConfigurationDeleteException;
import ocpp.stub.service.exception.ConfigurationLoadException;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ConfigurationServlet extends HttpServlet {

    /**
     * Set in init and null until then, so request handling depends on the container calling init
     * first.
     */
    private ConfigurationService configurationService;

    private static final Logger LOG = Logger.getLogger(ConfigurationServlet.class.getName());

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Looks up the root Spring context bound to this servlet context; the service bean must be
        // registered there or getBean fails.
        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
        configurationService = context.getBean(ConfigurationService.class);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        // Matching is by suffix only, so any path ending in "list" lands here; a URI that matches
        // no branch gets an empty response.
        if(requestURI.endsWith("list")) {
            // A missing value or anything other than "true" (case ignored) parses to false, so
            // scripts are left out unless asked for.
            boolean includeScripts = Boolean.parseBoolean(request.getParameter("includeScripts"));

            try {
                new ObjectMapper().writeValue(response.getWriter(), configurationService.getAvailableConfigurations(includeScripts, request.getServletContext().getRealPath("")));
            }
            catch (ConfigurationLoadException e) {
                LOG.severe("ConfigurationLoadException in 'list' of ConfigurationServlet: " + e.getMessage());
                throw new ServletException(e);
            }
        }
        else if(requestURI.endsWith("load")){
            String id = request.getParameter("id");

            // A null, empty or whitespace-only id skips loading and leaves the response body
            // empty.
            if(id != null && !id.trim().equals("")) {
                try {
                    new ObjectMapper().writeValue(response.getWriter(), configurationService.getConfiguration(id, request.getServletContext().getRealPath("")));
                }
                catch (ConfigurationLoadException e){
                    LOG.severe("ConfigurationLoadException in 'load' of ConfigurationServlet: " + e.getMessage());
                    throw new ServletException(e);
                }
            }
        }
        else if(requestURI.endsWith("currentlyActive")){
            // The active id is written as plain text rather than JSON, and the writer is closed to
            // finish the response.
            response.getWriter().write(configurationService.getActiveConfigurationId());
            response.getWriter().close();
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        if(requestURI.endsWith("create")){
            String name = request.getParameter("name");

            try {
                response.getWriter().write(configurationService.createConfiguration(name, request.getServletContext().getRealPath("")));
            }
            catch (ConfigurationCreateException e){
                LOG.severe("ConfigurationCreateException in 'create' of ConfigurationServlet: " + e.getMessage());
                throw new ServletException(e);
            }

            // Reached only when creation succeeded, after the service's returned string has been
            // written as the body.
            response.getWriter().close();
        }
        else if(requestURI.endsWith("delete")) {
            String id = request.getParameter("id");

            try {
                configurationService.deleteConfiguration(id, request.getServletContext().getRealPath(""));
            } catch (ConfigurationDeleteException e) {
                LOG.severe("ConfigurationDeleteException in 'delete' of ConfigurationServlet: " + e.getMessage());
                throw new ServletException(e);
            }
        }
        else if(requestURI.endsWith("activate")) {
            // The id is passed on unchecked, and the response echoes what the service reports as
            // active afterwards, so the caller sees the stored value.
            String id = request.getParameter("id");

            configurationService.setActiveConfigurationId(id);

            response.getWriter().write(configurationService.getActiveConfigurationId());
            response.getWriter().close();
        }
    }
}
