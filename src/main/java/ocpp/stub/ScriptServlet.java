/*
 * Handles script management for configurations, dispatching on the URI suffix: POST assigns a
 * script to an action, uploads a script file or deletes a script, while GET lists the provided
 * scripts as JSON. The ScriptService and ConfigurationService beans come from the Spring web
 * context in init, and every call hands them the web application's real root path. Assign and
 * delete turn load and save failures into ServletException. Upload instead reports its outcome
 * through session attributes and a redirect.
 */
package ocpp.stub;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import ocpp.stub.service.ConfigurationService;
import ocpp.stub.service.ScriptService;
import ocpp.stub.service.exception.ConfigurationLoadException;
import ocpp.stub.service.exception.ConfigurationSaveException;
import ocpp.stub.service.exception.FileAlreadyExistsException;
import ocpp.stub.service.exception.FileNameCannotBeDeterminedException;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Multipart support is needed so that request.getPart can read the uploaded file in the upload
 * branch.
 */
@MultipartConfig
public class ScriptServlet extends HttpServlet{

    private ScriptService scriptService;

    private ConfigurationService configurationService;

    private static final Logger LOG = Logger.getLogger(ConfigurationServlet.class.getName());

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
        scriptService = context.getBean(ScriptService.class);
        configurationService = context.getBean(ConfigurationService.class);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        if(requestURI.endsWith("assign")){
            String action = request.getParameter("action");
            String script = request.getParameter("script");
            String scriptConfiguration = request.getParameter("scriptConfiguration");
            // Absent values or anything other than "true" parse to false.
            boolean provided = Boolean.parseBoolean(request.getParameter("provided"));
            String configuration = request.getParameter("configuration");

            try {
                // Parameters go to the service exactly as received, including null for any that
                // are missing.
                configurationService.assignScriptToAction(script, scriptConfiguration, provided, action, configuration, request.getServletContext().getRealPath(""));
            }
            catch (ConfigurationSaveException e) {
                LOG.severe("ConfigurationSaveException in 'assign' of ScriptServlet: " + e.getMessage());
                throw new ServletException(e);
            }
            catch (ConfigurationLoadException e) {
                LOG.severe("ConfigurationLoadException in 'assign' of ScriptServlet: " + e.getMessage());
                throw new ServletException(e);
            }

        }
        else if(requestURI.endsWith("upload")){
            Part filePart = request.getPart("file");
            boolean overwriteExisting = Boolean.parseBoolean(request.getParameter("overwrite"));
            String configurationId = request.getParameter("configuration");

            // Starts empty, and every handled outcome below overwrites it; uploadStatus has no
            // default, so the try and each catch must assign it for the code after them to
            // compile.
            String uploadMessage = "";
            String uploadStatus;

            try {
                configurationService.storeScript(filePart, configurationId, overwriteExisting, request.getServletContext().getRealPath(""));

                uploadMessage = "File uploaded";
                uploadStatus = "uploadSuccess";
            }
            catch (FileAlreadyExistsException e){
                LOG.info("FileAlreadyExistsException in 'upload' of ScriptServlet: " + e.getMessage());
                uploadMessage = "File already exists, to overwrite check 'Overwrite' before uploading.";

                uploadStatus = "uploadFailed";
            }
            catch (FileNameCannotBeDeterminedException e){
                LOG.severe("FileNameCannotBeDeterminedException in 'upload' of ScriptServlet: " + e.getMessage());
                uploadMessage = "No file selected.";

                uploadStatus = "uploadWarn";
            }

            // The outcome and the form context (configuration and subTab) are kept in the session
            // so the page reached through the redirect can show the message and reopen the same
            // view.
            HttpSession session = request.getSession();
            session.setAttribute("uploadStatus", uploadStatus);
            session.setAttribute("uploadMessage", uploadMessage);
            session.setAttribute("configuration", configurationId);
            session.setAttribute("subTab", request.getParameter("subTab"));

            // Relative redirect one level up from the request URI; no body is written for uploads.
            response.sendRedirect("../");
        }
        else if(requestURI.endsWith("delete")) {
            String configurationId = request.getParameter("configuration");
            String scriptId = request.getParameter("script");

            // Both ids must be non-blank; otherwise the request is ignored and the response stays
            // empty.
            if(configurationId != null && !configurationId.trim().equals("") &&
                    scriptId != null && !scriptId.trim().equals("")){

                try {
                    configurationService.deleteScript(scriptId, configurationId, request.getServletContext().getRealPath(""));
                }
                catch (ConfigurationLoadException e) {
                    LOG.severe("ConfigurationLoadException in 'delete' of ScriptServlet: " + e.getMessage());
                    throw new ServletException(e);
                }
                catch (ConfigurationSaveException e){
                    LOG.severe("ConfigurationSaveException in 'delete' of ScriptServlet: " + e.getMessage());
                    throw new ServletException(e);
                }
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestURI = request.getRequestURI();

        if(requestURI.endsWith("list")){
            // No service exception is caught in this branch, unlike the POST branches.
            new ObjectMapper().writeValue(response.getWriter(), scriptService.getProvidedScripts(request.getServletContext().getRealPath("")));
        }
    }

}
