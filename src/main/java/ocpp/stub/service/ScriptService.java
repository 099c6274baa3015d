/*
 * Compiles Groovy script files into instances and caches them in a static map keyed by absolute
 * path plus last-modified time, so an edited file gets a new key and is compiled again on its next
 * request. Action scripts are located through ConfigurationService, while web service client
 * scripts arrive as full paths from WebServiceClientService; both reach the same path-based
 * loader. It also saves uploaded multipart files into a given directory and lists the shared
 * provided scripts.
 */
package ocpp.stub.service;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyCodeSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Part;

import ocpp.stub.service.dto.Script;
import ocpp.stub.service.exception.ConfigurationLoadException;
import ocpp.stub.service.exception.FileAlreadyExistsException;
import ocpp.stub.service.exception.FileNameCannotBeDeterminedException;
import ocpp.stub.service.exception.ScriptInstantiationException;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScriptService
{	
	private static final String PROVIDED_SCRIPT_FOLDER_LOCATION = "/WEB-INF/scripts/provided";
	
	@Autowired
	private GroovyClassLoader groovyClassLoader;
	
	@Autowired
	private ConfigurationService configurationService;
	
	@Autowired
	private WebServiceClientService webServiceClientService;
	
	/**
	 * Static and concurrent, so every instance and request thread shares one cache; entries for
	 * earlier timestamps remain in it.
	 */
	private static Map<String, Object> scripts = new ConcurrentHashMap<String, Object>();
			
	public <T> T getScriptInstance(Class<T> interfaceClass, String action, String configurationId, String realPath) throws ConfigurationLoadException, ScriptInstantiationException
	{
		return getScriptInstance(interfaceClass, configurationService.getScriptPathForAction(configurationId, action, realPath));
	}
	
	public String getProvidedScriptPath(String script, String realPath)
	{
		// Same rule as the name check in ConfigurationService: only a bare file name other than
		// "." or ".." is accepted, and null is not rejected.
		if(script != null && (!script.equals(FilenameUtils.getName(script)) || script.equals(".") || script.equals("..")))
		{
			throw new IllegalArgumentException("Invalid name: " + script);
		}
		return realPath+PROVIDED_SCRIPT_FOLDER_LOCATION + "/" + script;						
	}
	
	public <T> T getScriptInstance(Class<T> interfaceClass, String scriptPath) throws ScriptInstantiationException
	{
		System.err.println("Trying to load: " + scriptPath);
		
		T instance = null;
		
		scriptPath = FilenameUtils.separatorsToSystem(scriptPath);		

		File file = new File(scriptPath);
		
		if(!file.isFile())
		{
			throw new ScriptInstantiationException("No script found.");
		}
		
		// Example: /app/x.groovy last modified at 1000 ms gives the key "/app/x.groovy_1000";
		// saving the file changes lastModified and therefore the key.
		String cacheKey = getCacheKey(file);
		
		try
		{
			// A cache hit skips compilation entirely.
			instance = (T)scripts.get(cacheKey);	
		}
		catch(Exception e)
		{
			System.err.println("Exception while getting object from cache: " + e.getMessage());
			instance = null;
			scripts.remove(cacheKey);
		}
						
		if(instance == null)
		{
			try
			{
				@SuppressWarnings("rawtypes")
				Class clazz = groovyClassLoader.parseClass(new GroovyCodeSource(file), false);
				instance = (T)clazz.newInstance();
			}
			catch(InstantiationException e)
			{
				throw new ScriptInstantiationException(e);
			}
			catch(IllegalAccessException e)
			{
				throw new ScriptInstantiationException(e);
			}
			catch(IOException e)
			{
				throw new ScriptInstantiationException(e);
			}
			
			// Stored under the key computed from the timestamp read before compiling.
			scripts.put(cacheKey, instance);			
		}
						
		return instance;
	}
	
	private String getCacheKey(File file)
	{
		return file.getAbsolutePath() + "_" + file.lastModified();
	}
	
	public List<Script> getProvidedScripts(String realPath) {
		File directory = new File(FilenameUtils.separatorsToSystem(realPath + PROVIDED_SCRIPT_FOLDER_LOCATION));
													
		File[] files = directory.listFiles();
		
		List<Script> scripts = new ArrayList<Script>();
		
		if(files != null)
		{			
			for(File file : files)
			{
				if(!file.getName().toLowerCase().startsWith("."))
				{
					scripts.add(new Script(file.getName(), true));
				}
			}
		}
		
		return scripts;
	}

	public void storeScript(Part filePart, boolean overwriteExisting, String basePath) throws IOException, FileAlreadyExistsException, FileNameCannotBeDeterminedException 
	{
	    final String fileName = getFilename(filePart);

		// getFilename has already reduced the name to its last path component; these checks refuse
		// a missing, blank or dot-only result.
		if(fileName == null || fileName.trim().equals("") || fileName.equals(".") || fileName.equals("..")) throw new FileNameCannotBeDeterminedException();
	    
	    String filePath = FilenameUtils.separatorsToSystem(basePath+"/" + fileName);
	    
	    System.err.println("FilePath: " + filePath);
	    
	    // An existing file is replaced only when overwriteExisting is set; a directory with that
	    // name does not count as an existing file.
	    if(new File(filePath).isFile() && !overwriteExisting)
	    {
	    	throw new FileAlreadyExistsException();
	    }
	    
	    OutputStream out = null;
	    InputStream filecontent = null;
	    try 
	    {
	        out = new FileOutputStream(new File(filePath));
	        filecontent = filePart.getInputStream();

	        int read = 0;
	        // Copies the upload in 1024-byte chunks until read returns -1.
	        final byte[] bytes = new byte[1024];

	        while ((read = filecontent.read(bytes)) != -1) 
	        {
	            out.write(bytes, 0, read);
	        }
	    } 
	    catch (FileNotFoundException fne) 
	    {
	        fne.printStackTrace();

	        throw fne;
	    } 
	    finally {
	        // Both streams are closed in finally, so an exception during the copy still releases
	        // them.
	        if (out != null) {
	            out.close();
	        }
	        if (filecontent != null) {
	            filecontent.close();
	        }
	    }

	    return;
	}
	
	private static String getFilename(Part part) {
	    for (String cd : part.getHeader("content-disposition").split(";")) {
	        if (cd.trim().startsWith("filename")) {
	            // Example: filename="C:\dir\a.groovy" gives C:\dir\a.groovy once the quotes are
	            // removed, and getName reduces that to a.groovy.
	            String filename = cd.substring(cd.indexOf('=') + 1).trim().replace("\"", "");
	            return FilenameUtils.getName(filename); // strip any client-side path
	        }
	    }
	    // A part without a filename parameter yields null, which storeScript turns into
	    // FileNameCannotBeDeterminedException.
	    return null;
	}
}
