/*
 * Unchecked exception with only a message; it extends RuntimeException directly, so it has no code
 * or parameter and is not an SRCRException.
 */
package gov.norlatia.kernel.exception;

public class SRCRSinchronizeException extends RuntimeException {

	
	private static final long serialVersionUID = 1L;

	
	public SRCRSinchronizeException(String pMessage) {
		super(pMessage);
	}
}
