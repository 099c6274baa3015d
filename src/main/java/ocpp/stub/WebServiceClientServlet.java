/*
 * Manages and runs outbound web service client scripts, dispatching on the URI suffix. POST
 * uploads, executes or deletes a script, or stores a session variable, and GET lists the available
 * scripts as JSON. The WebServiceClientService bean comes from the Spring web context in init and
 * receives the web application's real root path on each call. Execute loads the script as a
 * WebServiceClient, calls its run method with the "outbound" logger and reports the outcome as a
 * JSON WebServiceRunResponse.
 */
package ocpp.stub;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ocpp.stub.service.WebServiceClientService;
import ocpp.stub.service.exception.FileAlreadyExistsException;
import ocpp.stub.service.exception.FileNameCannotBeDeterminedException;
import ocpp.stub.service.exception.ScriptInstantiationException;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

@MultipartConfig
public class WebServiceClientServlet extends HttpServlet {

    private WebServiceClientService webServiceClientService;

    /**
     * Named logger handed to every executed script through run, so script output goes to the
     * "outbound" log.
     */
    private static final Logger logger = Logger.getLogger("outbound");

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
        webServiceClientService = context.getBean(WebServiceClientService.class);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        // The outcome is shown on the next page through session attributes with a WsClient suffix,
        // kept apart from the ones ScriptServlet sets.
        if (requestURI.endsWith("upload")) {
            String uploadMessage = "";
            String uploadStatus;
            try {
                // The overwrite flag is false unless the parameter is "true", in which case an
                // existing file raises FileAlreadyExistsException.
                webServiceClientService.storeScript(request.getPart("file"), Boolean.parseBoolean(request.getParameter("overwrite")), request.getServletContext().getRealPath(""));
                uploadMessage = "File uploaded";
                uploadStatus = "uploadSuccess";
            } catch (FileAlreadyExistsException e) {
                uploadMessage = "File already exists, to overwrite check 'Overwrite' before uploading.";
                uploadStatus = "uploadFailed";
            } catch (FileNameCannotBeDeterminedException e) {
                uploadMessage = "No file selected.";
                uploadStatus = "uploadWarn";
            }

            HttpSession session = request.getSession();
            session.setAttribute("tab", request.getParameter("tab"));
            session.setAttribute("uploadStatusWsClient", uploadStatus);
            session.setAttribute("uploadMessageWsClient", uploadMessage);
            response.sendRedirect("../");
        } else if (requestURI.endsWith("execute")) {
            boolean provided = Boolean.parseBoolean(request.getParameter("provided"));
            String scriptId = request.getParameter("script");

            // A blank or missing script id ends the request with an empty response.
            if (scriptId != null && !scriptId.trim().equals("")) {
                WebServiceClient script = null;

                try {
                    // An instantiation failure is logged and rethrown, so no JSON body is written
                    // in that case.
                    script = webServiceClientService.getScriptInstance(WebServiceClient.class, scriptId, provided, request.getServletContext().getRealPath(""));
                } catch (ScriptInstantiationException e) {
                    logger.error("ScriptInstantiationException in 'execute' of WebServiceClientServlet: " + e.getMessage());
                    throw new ServletException(e);
                }

                String endpoint = request.getParameter("endpoint");
                String configValues = request.getParameter("configValues");

                // Unlike the script id, the endpoint is not trimmed, so a whitespace-only value
                // passes this check.
                if(endpoint != null && !endpoint.equals("")) {
                    try{
                        // Any exception from the script becomes a failed response carrying its
                        // message, which may be null; the return keeps the success response from
                        // being written as well.
                        script.run(endpoint, configValues, logger);
                    } catch (Exception e){
                        new ObjectMapper().writeValue(response.getWriter(), new WebServiceRunResponse(false, e.getMessage()));
                        return;
                    }

                    new ObjectMapper().writeValue(response.getWriter(), new WebServiceRunResponse(true, ""));
                }
                else {
                    // A missing or empty endpoint never reaches run.
                    new ObjectMapper().writeValue(response.getWriter(), new WebServiceRunResponse(false, "Cannot execute script, empty endpoint or identity."));
                }
            }
        }
        else if(requestURI.endsWith("delete")){
            String scriptId = request.getParameter("script");

            if(scriptId != null && !scriptId.trim().equals("")) {
                webServiceClientService.deleteScript(scriptId, request.getServletContext().getRealPath(""));
            }
        }
        else if(requestURI.endsWith("updateVariable")){
            // Stores the given value in the session under whatever attribute name the field
            // parameter supplies.
            request.getSession().setAttribute(request.getParameter("field"), request.getParameter("value"));

            // Only this field is also copied to a JVM-wide system property, so it affects the
            // whole process rather than one session.
            if("ocppparam_messageidoptional".equals(request.getParameter("field"))){
                System.setProperty(request.getParameter("field"), request.getParameter("value"));
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        if(requestURI.endsWith("list")){
            new ObjectMapper().writeValue(response.getWriter(), webServiceClientService.getAvailableScripts(request.getServletContext().getRealPath("")));
        }
    }
}
