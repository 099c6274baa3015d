/*
 * Handles web service client scripts in two folders of their own: wsclients for uploaded scripts,
 * which can be stored and deleted here, and providedWsclients, which is only listed and loaded.
 * Compiling, caching and saving are delegated to ScriptService, so these scripts share its
 * instance cache; this class builds and checks the paths.
 */
package ocpp.stub.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Part;

import ocpp.stub.service.dto.Script;
import ocpp.stub.service.exception.FileAlreadyExistsException;
import ocpp.stub.service.exception.FileNameCannotBeDeterminedException;
import ocpp.stub.service.exception.ScriptInstantiationException;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WebServiceClientService {
	
	private static final String WEB_SERVICE_SCRIPTS_FOLDER_LOCATION = "/WEB-INF/scripts/wsclients";
	private static final String WEB_SERVICE_PROVIDED_SCRIPTS_FOLDER_LOCATION = "/WEB-INF/scripts/providedWsclients";
	
	@Autowired
	ScriptService scriptService;

	public <T> T getScriptInstance(Class<T> interfaceClass, String script, boolean provided, String realPath) throws ScriptInstantiationException
	{
		// The provided flag picks the folder, and the name is checked before ScriptService
		// compiles or reuses the instance.
		return scriptService.getScriptInstance(interfaceClass, getScriptPath(script, realPath, provided));
	}
	
	public void storeScript(Part filePart, boolean overwriteExisting, String realPath) throws IOException, FileAlreadyExistsException, FileNameCannotBeDeterminedException  
	{		
		// Uploads always go to the wsclients folder, never the provided one.
		scriptService.storeScript(filePart, overwriteExisting, getScriptDirectory(realPath, false));
	}
	
	public void deleteScript(String scriptId, String realPath) 
	{
		// Passing provided as false limits deletion to the uploaded folder.
		String scriptPath = FilenameUtils.separatorsToSystem(getScriptPath(scriptId, realPath, false));
		
		System.err.println("Trying to delete: " + scriptPath);
		
		new File(scriptPath).delete();
	}
	
	/**
	 * Uploaded scripts come first with provided false, then provided ones with provided true;
	 * hidden files are skipped and a missing folder adds nothing.
	 */
	public List<Script> getAvailableScripts(String realPath) {
		File directory = new File(FilenameUtils.separatorsToSystem(getScriptDirectory(realPath, false)));
													
		File[] files = directory.listFiles();
		
		List<Script> scripts = new ArrayList<Script>();
		
		if(files != null)
		{			
			for(File file : files)
			{
				if(!file.getName().toLowerCase().startsWith("."))
				{
					scripts.add(new Script(file.getName(), false));
				}
			}
		}
		
		directory = new File(FilenameUtils.separatorsToSystem(getScriptDirectory(realPath, true)));
		
		files = directory.listFiles();
		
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
	
	public String getScriptDirectory(String realPath, boolean provided)
	{
		if(provided)
		{
			return realPath + WEB_SERVICE_PROVIDED_SCRIPTS_FOLDER_LOCATION; 
		}
		else
		{
			return realPath + WEB_SERVICE_SCRIPTS_FOLDER_LOCATION;
		}			
	}

	public String getScriptPath(String script, String realPath, boolean provided) {		
		// Rejects any name with a path component, "." or ".." so the result stays inside the
		// chosen folder; null passes and yields a path ending in "null".
		if(script != null && (!script.equals(FilenameUtils.getName(script)) || script.equals(".") || script.equals("..")))
		{
			throw new IllegalArgumentException("Invalid name: " + script);
		}
		if(provided)
		{
			return realPath+WEB_SERVICE_PROVIDED_SCRIPTS_FOLDER_LOCATION + "/" + script;						
		}
		else
		{
			return realPath+WEB_SERVICE_SCRIPTS_FOLDER_LOCATION + "/" + script;					
		}
	}
}
