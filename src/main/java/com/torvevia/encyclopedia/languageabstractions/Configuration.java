/*
 * Declares a string key-value store with key listing, plus a write that encrypts a value and a
 * matching read that decrypts it.
 */
package com.torvevia.encyclopedia.languageabstractions;

public interface Configuration
	{
	public String getValue(String key);
	public void setValue(String key, String value);
	public String[] getKeys();
	public void setEncryptedValue(String key, String value);
	public String getDecryptedValue(String key);
	}
