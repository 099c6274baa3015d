/*
 * Returns, as the GET response body, the text that DisplayFile.display produces for the "file"
 * request parameter, which is passed straight through and may be null.
 */
package ocpp.stub;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.DisplayFile;

public class LogServlet extends HttpServlet{

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        resp.getWriter().write(DisplayFile.display(req.getParameter("file")));
    }
}
