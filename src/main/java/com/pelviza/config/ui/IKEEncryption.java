package com.pelviza.config.ui;

/** 
 * Some of the configuration options of IPSec
 */
class IKEEncryption
{
	String algorithm;
	String keyLength;

	public IKEEncryption(String algorithm, String keyLength)
	{
		this.algorithm = algorithm;
		this.keyLength = keyLength;
	}

	/**
	 * The method name is spelled without the h, as it stands; callers use that spelling.
	 */
	public String getAlgoritm()
	{
		return algorithm;
	}

	public String getKeyLength()
	{
		return keyLength;
	}
}
