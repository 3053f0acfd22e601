/*
 * Tests reading and writing property sections, where a section name maps to a file named after it
 * with a .properties suffix. The file is found on the classpath, or in a folder named by a system
 * property. Tests that write point that property at a fresh temporary folder. The property is
 * cleared after every test, so the next test falls back to the classpath.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesConfigurationTest
	{
	/**
	 * System property giving the configuration location as a file: prefix followed by a folder
	 * path.
	 */
	private static final String KEY_CONFIG_LOCATION = "com.torvevia.encyclopedia.config";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearConfigLocation()
		{
		System.clearProperty(KEY_CONFIG_LOCATION);
		}

	/**
	 * Points the configuration location at this test's temporary folder, so written sections land
	 * there and are deleted with it.
	 */
	private void useTempFolder()
		{
		System.setProperty(KEY_CONFIG_LOCATION, "file:" + folder.getRoot().getAbsolutePath());
		}

	@Test
	public void readsSectionFromClasspath()
		{
		Configuration config = ConfigurationFactory.createConfiguration("testsection");
		assertEquals("Read from the classpath", config.getValue("title"));
		}

	@Test
	public void missingKeyGivesEmptyString()
		{
		// An absent key reads as the empty string, not null.
		assertEquals("", ConfigurationFactory.createConfiguration("testsection").getValue("nosuchkey"));
		}

	@Test
	public void readsSectionFromConfigFolder() throws IOException
		{
		FileWriter w = new FileWriter(new File(folder.getRoot(), "folder.properties"));
		w.write("title=Read from the folder\n");
		w.close();
		useTempFolder();
		assertEquals("Read from the folder", ConfigurationFactory.createConfiguration("folder").getValue("title"));
		}

	@Test
	public void setValueCreatesSectionReadBackLater()
		{
		useTempFolder();
		ConfigurationFactory.createConfiguration("fresh").setValue("server", "cms01");
		// A separate PropertiesConfiguration instance for the same section is expected to see the
		// value written through the first.
		assertEquals("cms01", new PropertiesConfiguration("fresh").getValue("server"));
		}

	@Test
	public void setValueWithoutConfigLocationWritesToTheClasspathRoot()
		{
		// With no configuration location set, the new section is expected to appear as
		// unlisted.properties at the classpath root. The file is removed when the JVM exits.
		ConfigurationFactory.createConfiguration("unlisted").setValue("server", "cms02");
		File written = new File(getClass().getResource("/unlisted.properties").getPath());
		written.deleteOnExit();
		assertEquals("cms02", new PropertiesConfiguration("unlisted").getValue("server"));
		}

	@Test
	public void encryptedValueRoundTrip()
		{
		useTempFolder();
		Configuration config = ConfigurationFactory.createConfiguration("secret");
		config.setEncryptedValue("password", "s3cr3t pass");
		// The stored value must differ from the plain text, while getDecryptedValue on a fresh
		// instance must give the plain text back.
		assertNotEquals("s3cr3t pass", config.getValue("password"));
		assertEquals("s3cr3t pass", new PropertiesConfiguration("secret").getDecryptedValue("password"));
		}
	}
