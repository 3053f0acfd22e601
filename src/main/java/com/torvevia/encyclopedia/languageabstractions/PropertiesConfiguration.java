/*
 * Implements Configuration over a java.util.Properties set read from a URL. The URL is either
 * passed in or derived from a section name, using a folder given by a system property or else the
 * classpath. Every setValue rewrites the whole set to a file path taken from that URL or from the
 * classpath root. Encrypted values pass through a pair of DES ciphers, created lazily per instance
 * from a fixed key, and are then Base64-encoded and stored like plain values.
 */
package com.torvevia.encyclopedia.languageabstractions;

import com.torvevia.encyclopedia.dbc.Contract;
import com.torvevia.encyclopedia.dbc.NonEmptyStringSpec;
import com.torvevia.encyclopedia.dbc.WellFormedUrlSpec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Key;
import java.security.spec.KeySpec;
import java.util.Iterator;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class PropertiesConfiguration implements Configuration
	{
	private static LoggingProxy log = new LoggingProxy(PropertiesConfiguration.class.getName());
	private static final String KEY_CONFIG_LOCATION = "com.torvevia.encyclopedia.config";
	/**
	 * Key material shared by every instance. DESKeySpec uses these eight bytes as the key, so
	 * stored encrypted values can only be read back with the same bytes.
	 */
	private static byte[] desKeyData = { (byte) 0x69, (byte) 0xA5, (byte) 0x4c, (byte) 0x4B, (byte) 0xe0, (byte) 0x3f, (byte) 0xed, (byte) 0x03 };
	private Cipher encipher;
	private Cipher decipher;
	
	private Properties props;
	/**
	 * Set only by the section constructor. It is used in log text and to name the file when save
	 * has no URL to write to.
	 */
	private String sectionName;
	/**
	 * Holds whatever URL was passed to load, which is null when no classpath file was found.
	 */
	private URL propertiesUrl;

	public PropertiesConfiguration(String section)
		{
		props = new Properties();
		this.sectionName = section;
		Contract.require(new NonEmptyStringSpec(section));
		
		URL url = null;
		// A configured folder takes precedence over the classpath. With the property set to
		// file:/etc/app and section db, the URL becomes file:/etc/app/db.properties.
		if (System.getProperty(KEY_CONFIG_LOCATION) != null)
			{
			String baseConfigFolder = System.getProperty(KEY_CONFIG_LOCATION);
			Contract.require(new WellFormedUrlSpec(baseConfigFolder));
			try
				{
				url = new URL(baseConfigFolder + "/" + section + ".properties");
				}
			catch (MalformedURLException e)
				{
				throw new ConfigurationServiceException(e);
				}
			}
		else
			{
			// Class.getResource returns null when the file is not on the classpath. load then
			// leaves the properties empty.
			url = this.getClass().getResource("/" + section + ".properties");	
			}
		
		load(url);
		}

	public PropertiesConfiguration(URL url)
		{
		props = new Properties();
		load(url);
		}

	/**
	 * Loads the property information from the passed URL
	 * @param url
	 */
	private void load(URL url)
		{
		this.propertiesUrl = url;
		InputStream is = null;
		try
			{
			// A null URL loads nothing, leaving an empty set that setValue can later fill and
			// save.
			if (null != url)
				{
				log.logDebug("Loading config file "+url.toString());
				is = url.openStream();
				props.load(is);
				}
			}
		catch (IOException ioe)
			{
			String path = "";
			if (null != this.propertiesUrl)
				{
				path = this.propertiesUrl.toString();
				}
			else if (null != this.sectionName)
				{
				path = this.sectionName;
				}

			// A read failure is only logged. The object carries on with whatever properties were
			// read before the error, possibly none.
			log.logWarn("Unable to load config, creating new section " + path);
			}
		finally
			{
			if (is != null)
				{
				try
					{
					is.close();
					}
				catch (IOException ioe)
					{
					log.logError(ioe.getMessage());
					}
				}
			}
		}

	/**
	 * Saves property information to a file.  Uses the URL set when given in constructor,
	 * else defaults to the classpath root with sectionName.properties name
	 */
	private void save()
		{
		String urlString = null;
		if(null == propertiesUrl)
			{
			// Without a URL the file goes in the classpath root. substring(5) strips a
			// five-character prefix such as file:, so file:/app/classes/ becomes
			// /app/classes/db.properties for section db.
			urlString = getClass().getResource("/").toExternalForm();
			urlString = urlString.substring(5);
			if (urlString.charAt(urlString.length() - 1) != '/' &&
				 urlString.charAt(urlString.length() - 1) != '\\')
				urlString += '/';
			urlString += this.sectionName + ".properties";
			}
		else
			{
			urlString = propertiesUrl.toExternalForm();
			// The same five-character strip is applied here, so the stored URL is expected to use
			// the file: scheme.
			urlString = urlString.substring(5);
			}
		OutputStream os = null;
		try
			{
			os = new FileOutputStream (new File (urlString));
			// Writes every property, not only the changed one, and replaces the file's previous
			// contents, including its comments.
			props.store(os,null);
			}
		catch (Exception e)
			{
			log.logError(e.getMessage());
			throw new ConfigurationServiceException(e);
			}
		finally
			{
			if (os != null)
				{
				try
					{
					os.close();
					}
				catch (IOException ioe)
					{
					log.logError(ioe.getMessage());
					}
				}		
			}
		}

	public final String getValue(String key)
		{
		String result = props.getProperty(key);
		// A missing key yields an empty string, so callers cannot tell it apart from a key stored
		// with an empty value.
		if (result == null)
			{
			String path = "";
			if (null != this.propertiesUrl)
				{
				path = this.propertiesUrl.toString();
				}
			else if (null != this.sectionName)
				{
				path = this.sectionName;
				}

			log.logDebug(path + " - value not specified for key " + key);
			result = "";
			}

		return result;
		}

	public final void setValue(String key, String value)
		{
		props.setProperty(key, value);
		// Each set writes the file immediately. If saving fails, ConfigurationServiceException is
		// thrown after the in-memory value has already changed.
		save();
		}

	public final String[] getKeys()
		{
		// Keys come out in the Properties table's own order, not in file order.
		String [] ret = new String[props.keySet().size()];
		Iterator it = props.keySet().iterator();
		int i = 0;
		while (it.hasNext())
			{
			ret[i] = (String) it.next();
			i ++;
			}
		return ret;
		}
	
	
	/**
	 * Initialize two ciphers, encrypt and decrypt only if necessary
	 */	
	private void initCiphers()
		{
		try
			{
			// The ciphers are built once per instance and then reused. Each doFinal call resets
			// its cipher, so later calls can use it again.
			if ((null == this.encipher) || (null == this.decipher))
				{
				// Create a DESKeySpec object
				KeySpec desKeySpec = new DESKeySpec(desKeyData);
				// Create a key factory
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				// Convert the desKeyData array into a SecretKey object
				Key ekey = keyFactory.generateSecret(desKeySpec);

				// Only the algorithm name is given, so the mode and padding are the provider's
				// defaults.
				this.encipher = Cipher.getInstance(ekey.getAlgorithm());
				this.decipher = Cipher.getInstance(ekey.getAlgorithm());
			
				// Initialize the ciphers with the given key
				encipher.init(Cipher.ENCRYPT_MODE, ekey);
				decipher.init(Cipher.DECRYPT_MODE, ekey);
				}
			}
		catch(Exception e)
			{
			log.logError(e.getMessage());
			throw new ServiceException(e);
			}
		}
	
	/**
	 * Sets an encrypted value in the configuration file
	 * 
	 * @param key The key
	 * @param value The value
	 */
	public final void setEncryptedValue(String key, String value)
		{
		initCiphers();
	
		try
			{
			// The steps are UTF-8 bytes, then DES, then Base64 text, which setValue stores and
			// saves like any plain value.
			byte[] utf8 = value.getBytes("UTF8");

			// Encrypt
			byte[] enc = this.encipher.doFinal(utf8);

			// Encode_To_Base64
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(Base64.encodeBase64(enc));
			bos.close();

			// save it as a non-encrypted value
			setValue(key, bos.toString());
			}
		catch(Exception e)
			{
			log.logError(e.getMessage());
			throw new ServiceException(e);
			}
		}
	
	/**
	 * Gets an encrypted value from the configuration file,
	 * this must have been set by setEncryptedValue
	 * 
	 * @param key The key
	 */
	public final String getDecryptedValue(String key)
		{
		initCiphers();
		
		try
			{
			String encryptedValue = getValue(key);
			// Reverses setEncryptedValue by Base64-decoding the stored text, decrypting it and
			// reading the bytes as UTF-8. Any failure surfaces as a ServiceException.
			byte[] utf8 = this.decipher.doFinal(Base64.decodeBase64(encryptedValue.getBytes()));
			return new String(utf8,"UTF8");
			}
		catch(Exception e)
			{
			log.logError(e.getMessage());
			throw new ServiceException(e);
			}
		}

	}
