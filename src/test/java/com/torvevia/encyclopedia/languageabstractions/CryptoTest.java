/*
 * Round-trips a string through encryption, hex rendering and decryption, and expects two hex
 * digits for each input character.
 */
package com.torvevia.encyclopedia.languageabstractions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoTest
	{
	@Test
	public void hexStringRoundTrip()
		{
		String plain = "Administrator password 123";
		String hex = Crypto.getEncryptedDataHexString(Crypto.encrypt(plain));
		// The 26-character input must give 52 hex digits.
		assertEquals(plain.length() * 2, hex.length());
		assertEquals(plain, Crypto.decrypt(hex));
		}
	}
