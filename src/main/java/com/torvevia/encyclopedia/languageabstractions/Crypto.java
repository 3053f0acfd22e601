/*
 * Obscures strings by XORing each character with a repeating key, returning int arrays that can be
 * written as two-digit hex and read back. The overloads without a key use a fixed default key and
 * block size.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.security.SecureRandom;

public class Crypto
	{
	private static String DEFAULT_KEY = "Encyclopedia";
	private static int DEFAULT_BLOCKSIZE = 5;


	public static int[] encrypt(String input,
										 String key,
										 int blockSize)
		{
		int[] result = new int[input.length()];

		for (int i = 0; i < input.length(); i ++)
			{
			// Each run of blockSize characters uses the same key character, cycling through the
			// key. With blockSize 5, positions 10 to 14 use key index 2. A zero blockSize or an
			// empty key throws ArithmeticException.
			int j = (i/blockSize) % key.length();
			result[i] = input.charAt(i) ^ key.charAt(j);
			}

		return result;
		}

	public static int[] encrypt(String input)
		{
		return encrypt(input,DEFAULT_KEY,DEFAULT_BLOCKSIZE);
		}

	public static String decrypt(int[] encryptedData,
										  String key,
										  int blockSize)
		{
		String result = "";

		for (int i = 0; i < encryptedData.length; i ++)
			{
			int j = (i/blockSize) % key.length();

			result = result + (char) (encryptedData[i] ^ key.charAt(j));
			}

		return result;
		}

	public static String decrypt(String encrypted,
										  String key,
										  int blockSize)
		{
		// Every two hex digits give one value. A trailing odd digit is dropped by the integer
		// division.
		int[] encryptedData = new int[encrypted.length() / 2];

		for (int i = 0; i < encryptedData.length; i++)
			{
			int index = i*2;
			encryptedData[i] = Integer.parseInt(encrypted.substring(index, index+2), 16);
			}

		return decrypt(encryptedData,key,blockSize);
		}

	public static String decrypt(String input)
		{
		return decrypt(input,DEFAULT_KEY,DEFAULT_BLOCKSIZE);
		}

	public static String getEncryptedDataHexString(int[] encryptedData)
		{
		int iSize = encryptedData.length;
		String result = "";

		for(int i = 0; i < iSize; i++)
			{
			String charVal = Integer.toString(encryptedData[i], 16);

			// Pads single-digit values so each value takes exactly the two digits that the hex
			// decrypt reads back.
			if(charVal.length() < 2)
				{
				charVal = "0" + charVal;
				}

			result += charVal;
			}

		return result;
		}


	public static String generatePassword(int passwordLength)
		{
		String result = "";
		int extendedAsciiBase = 33;
		SecureRandom random = new SecureRandom();

		for (int i = 0; i < passwordLength; i++)
			{
			// nextInt(94) yields 0 to 93, so every character falls between 33 and 126.
			result += (char) (extendedAsciiBase + random.nextInt(94));
			}

		return result;
		}
	}
