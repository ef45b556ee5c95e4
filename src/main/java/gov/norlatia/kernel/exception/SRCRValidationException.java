/*
 * Validation error subtype whose constructors all pass through the code-and-message form, so
 * parameter is always null and the code defaults to 1.
 */
package gov.norlatia.kernel.exception;

public class SRCRValidationException extends SRCRException {

	
	private static final long serialVersionUID = 1L;

	public SRCRValidationException() {
		super(1L,"Error inesperado");
	}
	
	public SRCRValidationException(String pMessage) {
		super(1L,pMessage);
	}
	public SRCRValidationException(long pCode, String pMessage) {
		super(pCode,pMessage);
	}
}
