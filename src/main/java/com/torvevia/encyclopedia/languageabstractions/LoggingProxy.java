package com.torvevia.encyclopedia.languageabstractions;

import com.torvevia.encyclopedia.dbc.Contract;
import com.torvevia.encyclopedia.dbc.WellFormedUrlSpec;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The following class is used as a proxy for access 
 * to the log4j logging facility.  Configuring
 * of the logger must be done manually by setting 
 * the system property "log4j.configuration" to the URL
 * pointing to the log4j configuration file.
 */
public class LoggingProxy 
	{
	private String context;
	
	static 
		{
		String KEY_LOG_CONFIG_FILE = "log4j.configuration";
		if (System.getProperty(KEY_LOG_CONFIG_FILE) != null)
			{
			String configFileName = System.getProperty(KEY_LOG_CONFIG_FILE);
			Contract.require(new WellFormedUrlSpec(configFileName));
			try
				{
				URL url = new URL(configFileName);
				PropertyConfigurator.configure(url);
				}
			catch (MalformedURLException e)
				{
				throw new ConfigurationServiceException(e);
				}
			}
		else
			{
			BasicConfigurator.configure();
			}
		}		
	
	public LoggingProxy(String context)
		{
		this.context = context;
		}
	
	public final void logDebug(Object message)
		{
		getLogger().debug(message);
		}
	
	public final void logInfo(Object message)
		{
		getLogger().info(message);
		}
	
	public final void logWarn(Object message)
		{
		getLogger().warn(message);
		}
	
	public final void logError(Object message)
		{
		getLogger().error(message);
		}
	
	public final void logFatal(Object message)
		{
		getLogger().fatal(message);
		}
		
	private Logger getLogger()
		{
		return Logger.getLogger(this.context);
		}
	}
