package com.pelviza.xmldb;

/**
 * Exception class for throwing X-DBMS Exceptions.
 */
@SuppressWarnings("serial")
public class XmlDbException extends Exception {
	/**
	 * Creates a new X-DBMS Exception
	 */
	public XmlDbException() {
		// Used with no message and no cause, so getMessage() and getCause() both return null.
		super();
	}

	/**
	 * Creates a new X-DBMS Exception
	 * 
	 * @param message Message associated with the exception
	 */
	public XmlDbException(String message) {
		super(message);
	}

	/**
	 * Creates a new X-DBMS Exception
	 * 
	 * @param cause The cause of this exception
	 */
	public XmlDbException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new X-DBMS Exception
	 * 
	 * @param message Message associated with the exception
	 * @param cause The cause of this exception
	 */
	public XmlDbException(String message, Throwable cause) {
		// Callers in this package wrap checked and runtime failures alike through the cause
		// constructor.
		super(message, cause);
	}

}
