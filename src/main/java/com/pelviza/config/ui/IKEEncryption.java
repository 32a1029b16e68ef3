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

	public String getAlgorithm()
	{
		return algorithm;
	}

	public String getKeyLength()
	{
		return keyLength;
	}
}
