/*
 * Manages script configurations on disk under the web application's real path. Each configuration
 * is a numbered directory below WEB-INF/scripts/configurations that holds uploaded scripts and a
 * scriptMapping.properties file mapping action names to serialized Script values.
 * configurations.properties in the parent folder maps ids to display names. Every public method
 * builds its paths from the realPath argument, and checkName screens each id or file name before
 * it becomes a path segment. Uploads and provided-script lookups go through ScriptService, which
 * in turn asks this class for the path of the script mapped to an action.
 */
package ocpp.stub.service;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.servlet.http.Part;

import ocpp.stub.service.dto.Configuration;
import ocpp.stub.service.dto.Script;
import ocpp.stub.service.exception.ConfigurationCreateException;
import ocpp.stub.service.exception.ConfigurationDeleteException;
import ocpp.stub.service.exception.ConfigurationLoadException;
import ocpp.stub.service.exception.ConfigurationSaveException;
import ocpp.stub.service.exception.FileAlreadyExistsException;
import ocpp.stub.service.exception.FileNameCannotBeDeterminedException;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService {
	
	/**
	 * The folder constants are relative to realPath and use forward slashes; most paths built from
	 * them pass through FilenameUtils.separatorsToSystem before the file system is touched.
	 */
	private static final String SCRIPT_FOLDER_LOCATION = "/WEB-INF/scripts";
	private static final String CONFIGURATION_FOLDER_LOCATION = "configurations";
	private static final String MAPPING_PROPERTIES_TEMPLATE_FILE = SCRIPT_FOLDER_LOCATION+"/scriptMappingPropertiesTemplate.properties";
	private static final String GLOBAL_CONFIGURATIONS_PROPERTIES_FILE = SCRIPT_FOLDER_LOCATION+"/"+CONFIGURATION_FOLDER_LOCATION+"/configurations.properties";
	/**
	 * Format pattern whose single %s is a configuration id, e.g. id "2" yields
	 * /WEB-INF/scripts/configurations/2/scriptMapping.properties.
	 */
	private static final String MAPPING_PROPERTIES_FILE = SCRIPT_FOLDER_LOCATION+"/"+CONFIGURATION_FOLDER_LOCATION+"/%s/scriptMapping.properties";
	
	/**
	 * Static, so the selected id is shared by all instances and callers; it starts at "1", and the
	 * setter stores any string without checking that such a configuration exists.
	 */
	private static String activeConfigurationId = "1";
	
	private static final Logger LOG = Logger.getLogger(ConfigurationService.class.getName());
	
	/**
	 * Field injection lets this service and ScriptService reference each other.
	 */
	@Autowired
	ScriptService scriptService;

	public String getActiveConfigurationId() {
		return activeConfigurationId;
	}

	public void setActiveConfigurationId(String id) {
		activeConfigurationId = id;
	}

	public void storeScript(Part filePart, String configuration, boolean overwriteExisting, String realPath) throws IOException, FileAlreadyExistsException,
			FileNameCannotBeDeterminedException {
		
		// The upload lands in the configuration's own folder; checkName inside getScriptDirectory
		// throws IllegalArgumentException for a configuration value with a path component, "." or
		// "..".
		scriptService.storeScript(filePart, overwriteExisting, getScriptDirectory(configuration, realPath));
	}

	public void deleteScript(String scriptId, String configuration, String realPath) throws ConfigurationLoadException, ConfigurationSaveException {
		
		String scriptPath = FilenameUtils.separatorsToSystem(getScriptPath(scriptId, configuration, realPath));
		
		LOG.info("Trying to delete: " + scriptPath);
		
		// The boolean result of delete is not checked, so the mapping cleanup below runs whether
		// or not a file was removed.
		new File(scriptPath).delete();

		//remove the scriptId from all configurations
		List<Configuration> configurations = getAvailableConfigurations(false, realPath);

		// Every configuration is scanned, not just the owning one, because a mapping may point at
		// a script in another configuration's folder; each mapping file is rewritten even when
		// nothing in it changed.
		for(Configuration conf : configurations)
		{
			Properties confProps = getConfigurationProperties(conf.id, realPath);

			for(Object key : confProps.keySet())
			{
				Script script = Script.fromString((String)confProps.get(key));

				if(scriptId.equals(script.id) && configuration.equals(script.configurationId))
				{
					// The action key stays with an empty value rather than being removed;
					// replacing the value of an existing key leaves the key set unchanged, so the
					// loop over it is not disturbed.
					confProps.setProperty((String)key, "");
				}
			}

			writePropertiesToFile(confProps, conf.id, realPath);
		}
	}

	public Map<String, Script> getConfiguration(String id, String realPath) throws ConfigurationLoadException
	{
		// TreeMap returns the actions sorted by name.
		Map<String, Script> result = new TreeMap<String, Script>();
		Properties props = getConfigurationProperties(id, realPath);
		for(Object action : props.keySet())
		{
			result.put((String)action, Script.fromString((String)props.get(action)));
		}		
		return result;
	}

	public String createConfiguration(String name, String realPath) throws ConfigurationCreateException {
		// Ids are consecutive integers probed from 1 upward: with folders 1 and 2 present the loop
		// stops at 3, and a gap left by a deleted 2 would be reused.
		int directoryId = 1;
		
		String basePath = realPath + SCRIPT_FOLDER_LOCATION + "/" + CONFIGURATION_FOLDER_LOCATION + "/";
		String configurationPath = FilenameUtils.separatorsToSystem(basePath+directoryId);
		LOG.info("ConfigurationPath: " + configurationPath);
		
		// isDirectory rather than exists, so a plain file named like an id is not skipped; mkdir
		// below then returns false and ConfigurationCreateException is thrown.
		while(new File(configurationPath).isDirectory())
		{
			configurationPath = FilenameUtils.separatorsToSystem(basePath+(++directoryId));			
		}

		LOG.info("Configuration path for new configuration: "+configurationPath);
		
		// The directory has to exist before the mapping file can be written into it.
		if(!new File(configurationPath).mkdir()){
			LOG.severe("Creation of directory "+configurationPath+" failed.");
			throw new ConfigurationCreateException("Could not create configuration directory: " + configurationPath);
		}
		
		//copy the empty script mapping template into the new configuration
		String propertiesFilePath = FilenameUtils.separatorsToSystem(realPath + String.format(MAPPING_PROPERTIES_FILE, String.valueOf(directoryId)));
		Properties configurationProperties;
		// The new mapping file is opened, and so created empty, before the template is read; a
		// failure loading the template is rethrown as ConfigurationCreateException.
		try (FileOutputStream out = new FileOutputStream(propertiesFilePath)) {
			getEmptyScriptMappingProperties(realPath).store(out, null);
		} catch (IOException e) {
			LOG.severe("IOException while reading empty script mapping properties file: " + e.getMessage());
			throw new ConfigurationCreateException(e);
		} catch (ConfigurationLoadException e) {
			LOG.severe("ConfigurationLoadException while reading empty script mapping properties file: " + e.getMessage());
			throw new ConfigurationCreateException(e);
		}

		//now get the global configuration properties
		try {
			// The global file is read fresh here and then rewritten with the new entry added.
			configurationProperties = getGlobalConfigurationProperties(realPath);
		} catch (ConfigurationLoadException e) {
			LOG.severe("ConfigurationLoadException while reading global configuration properties file: " + e.getMessage());
			throw new ConfigurationCreateException(e);
		}

		//now store the configuration name within the global configuration properties
		configurationProperties.setProperty(String.valueOf(directoryId), name);
		
		// Writes the whole global file back; Properties.store emits only a date header and the
		// entries, so any comments in the file are lost.
		String configurationPropertiesFilePath = FilenameUtils.separatorsToSystem(realPath + GLOBAL_CONFIGURATIONS_PROPERTIES_FILE);
		try (FileOutputStream out = new FileOutputStream(configurationPropertiesFilePath)) {
			configurationProperties.store(out, null);
		} catch (IOException e) {
			LOG.severe("IOException while storing configuration properties file: " + e.getMessage());
			throw new ConfigurationCreateException(e);
		}		
		
		// The returned id is the folder name, which is also the key in configurations.properties.
		return String.valueOf(directoryId);
	}

	public List<Configuration> getAvailableConfigurations(boolean includeScripts, String realPath) throws ConfigurationLoadException
	{
		String configurationDirectoryPath = FilenameUtils.separatorsToSystem(realPath + SCRIPT_FOLDER_LOCATION + "/" + CONFIGURATION_FOLDER_LOCATION);
		
		File configurationDirectory = new File(configurationDirectoryPath);
		// Only subdirectories count as configurations, so configurations.properties itself is
		// skipped; listFiles returns null when the folder is missing, which the null check below
		// turns into an empty list.
		File[] directories = configurationDirectory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		List<Configuration> configurations = new ArrayList<Configuration>();		
		// Loaded before the directory check, so a missing global file throws
		// ConfigurationLoadException even when no configuration folders exist.
		Properties configurationProperties = getGlobalConfigurationProperties(realPath);
		
		if(directories != null)
		{
			for(File directory : directories)
			{
				String configurationId = directory.getName();
				String configurationName = (String)configurationProperties.get(configurationId);
				// Falls back to the id when the name is absent or blank, e.g. folder "4" with no
				// entry is shown as "4".
				if(configurationName == null || configurationName.trim().equals("")) configurationName = configurationId;
				
				Configuration configuration = new Configuration(configurationId,configurationName);
							
				if(includeScripts)
				{
					File[] files = directory.listFiles();
					
					if(files != null)
					{			
						for(File file : files)
						{
							// Hidden files and .properties files, including the mapping file, are
							// not listed as scripts; the .properties test is case-sensitive.
							if(!file.getName().toLowerCase().startsWith(".") && !file.getName().endsWith(".properties"))
							{
								configuration.scripts.add(new Script(file.getName(), directory.getName()));								
							}
						}
					}
				}
				configurations.add(configuration);
			}
		}
		return configurations;
	}

	public void deleteConfiguration(String id, String realPath) throws ConfigurationDeleteException {
		// Blank ids fail here; a name with a path component, "." or ".." makes checkName throw
		// IllegalArgumentException instead of ConfigurationDeleteException.
		if(id == null || id.trim().equals(""))
		{
			throw new ConfigurationDeleteException("Configuration does not exist.");
		}
		checkName(id);
		String configurationDirectoryPath = realPath + SCRIPT_FOLDER_LOCATION + "/" + CONFIGURATION_FOLDER_LOCATION;

		File directoryToRemove = new File(FilenameUtils.separatorsToSystem(configurationDirectoryPath+"/"+id));
		
		LOG.info("Directory to remove: " + directoryToRemove);
		
		if(!directoryToRemove.exists())
		{
			LOG.severe("Directory ("+directoryToRemove.getPath()+") does not exist, cannot remove!");
			throw new ConfigurationDeleteException("Configuration does not exist.");
		}
		
		if(!directoryToRemove.isDirectory())
		{
			LOG.severe("Configuration id is not a directory, cannot remove!");
			throw new ConfigurationDeleteException("Configuration id is not a directory, cannot remove.");						
		}
		
		// Removes the folder together with its scripts and mapping file.
		recursiveDelete(directoryToRemove);		
	}

	public void assignScriptToAction(String scriptId, String scriptConfiguration, boolean provided, String action, String configurationId, String realPath) throws ConfigurationSaveException, ConfigurationLoadException
	{
		Properties configurationProperties = getConfigurationProperties(configurationId, realPath);
		
		Script script = null;
		// Provided scripts come from the shared provided folder and carry no configuration, so
		// scriptConfiguration is ignored for them; otherwise the script is identified by name plus
		// the folder that holds it, which may differ from configurationId.
		if(provided) 			
		{
			script = new Script(scriptId, provided);
		}
		else
		{
			script = new Script(scriptId, scriptConfiguration);
		}
		
		// Stores Script.toString(), the form Script.fromString reads back in getConfiguration and
		// getScriptPathForAction; any existing mapping for the action is replaced.
		configurationProperties.setProperty(action, script.toString());
		
		writePropertiesToFile(configurationProperties, configurationId, realPath);
	}

	public String getScriptDirectory(String configurationId, String realPath)
	{
		// Returned with forward slashes and unconverted; ScriptService.storeScript converts the
		// path it builds from this.
		return realPath + SCRIPT_FOLDER_LOCATION + "/" + CONFIGURATION_FOLDER_LOCATION + "/" + checkName(configurationId);				
	}

	public String getScriptPath(String script, String configuration, String realPath) {
		// Example: script "a.groovy", configuration "2", realPath "/app" gives
		// /app/WEB-INF/scripts/configurations/2/a.groovy, with both segments passing checkName.
		return realPath+SCRIPT_FOLDER_LOCATION + "/" + CONFIGURATION_FOLDER_LOCATION + "/" + checkName(configuration) + "/" + checkName(script);				
	}

	private static String checkName(String name)
	{
		// A name with any path component differs from FilenameUtils.getName(name), e.g. "../x"
		// gives "x" and is rejected, as are "." and ".."; null passes through unchanged.
		if(name != null && (!name.equals(FilenameUtils.getName(name)) || name.equals(".") || name.equals("..")))
		{
			throw new IllegalArgumentException("Invalid name: " + name);
		}
		return name;
	}

	public String getScriptPathForAction(String configurationId, String action, String realPath) throws ConfigurationLoadException
	{
		// The mapping file is read on every call, so a change made by assignScriptToAction applies
		// from the next lookup.
		Script script = Script.fromString((String)getConfigurationProperties(configurationId,realPath).get(action));
		
		// A non-provided script resolves in the configuration recorded in the mapping, not
		// necessarily the one being queried.
		if(!script.provided)
		{
			return getScriptPath(script.id, script.configurationId, realPath);
		}
		else
		{
			return scriptService.getProvidedScriptPath(script.id, realPath);
		}
	}
	

	private Properties getConfigurationProperties(String configurationId, String realPath) throws ConfigurationLoadException
	{
		Properties configurationMapping = new Properties();
		// checkName keeps the id from leaving the configurations folder before it is formatted
		// into the path.
		String propertiesPath = FilenameUtils.separatorsToSystem(realPath + String.format(MAPPING_PROPERTIES_FILE, checkName(configurationId)));
		
		try (FileInputStream in = new FileInputStream(propertiesPath)) {
			configurationMapping.load(in);
		} catch (IOException e) {
			LOG.severe("IOException during load of configuration properties (" + propertiesPath + "): " + e.getMessage());
			throw new ConfigurationLoadException(e);
		}
		
		return configurationMapping;
	}
	
	private void writePropertiesToFile(Properties properties, String configurationId, String realPath) throws ConfigurationSaveException
	{
		String propertiesPath = FilenameUtils.separatorsToSystem(realPath + String.format(MAPPING_PROPERTIES_FILE, checkName(configurationId)));
		
		// Replaces the whole mapping file with the given properties.
		try (FileOutputStream out = new FileOutputStream(propertiesPath)) {
			properties.store(out, null);
		} catch (IOException e) {
			LOG.severe("IOException during write of configuration properties (" + propertiesPath + "): " + e.getMessage());
			throw new ConfigurationSaveException(e);
		}
	}
	
	private Properties getGlobalConfigurationProperties(String realPath) throws ConfigurationLoadException
	{
		Properties configurationProperties = new Properties();
		String propertiesPath = FilenameUtils.separatorsToSystem(realPath + GLOBAL_CONFIGURATIONS_PROPERTIES_FILE);
		
		try (FileInputStream in = new FileInputStream(propertiesPath)) {
			configurationProperties.load(in);
		} catch (IOException e) {
			LOG.severe("IOException during load of global configuration properties (" + propertiesPath + "): " + e.getMessage());
			throw new ConfigurationLoadException(e);
		}
		
		return configurationProperties;
	}

	private Properties getEmptyScriptMappingProperties(String realPath) throws ConfigurationLoadException
	{
		Properties scriptMapping = new Properties();
		String propertiesPath = FilenameUtils.separatorsToSystem(realPath + MAPPING_PROPERTIES_TEMPLATE_FILE);
		
		try (FileInputStream in = new FileInputStream(propertiesPath)) {
			scriptMapping.load(in);
		} catch (IOException e) {
			LOG.severe("IOException during load of empty script mapping properties (" + propertiesPath + "): " + e.getMessage());
			throw new ConfigurationLoadException(e);
		}
		
		return scriptMapping;
	}

	/**
	 * Depth-first, because File.delete only removes empty directories; if a child cannot be
	 * deleted, the delete of its parent fails as well.
	 */
	private void recursiveDelete(File file) 
	{
		// Return if it does not exist
		if (!file.exists()) {
			return;
		}
 
		if (file.isDirectory()) {
			for (File f : file.listFiles()) { 
				recursiveDelete(f);
			}
		}
		
		file.delete();
	}

}
