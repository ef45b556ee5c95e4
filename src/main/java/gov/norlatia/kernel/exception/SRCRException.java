/*
 * Abstract unchecked base exception that carries a numeric code (1 unless given) and an optional
 * parameter string besides the message.
 */
package gov.norlatia.kernel.exception;

public abstract class SRCRException extends RuntimeException {


	private static final long serialVersionUID = 1L;
		
	private long code;
	private String parameter;

	public SRCRException(String pMessage, String pParameter) {
		this(1L,pMessage, pParameter);
	}
	
	public SRCRException(String pMessage) {
		this(1L,pMessage);
	}
	
	public SRCRException(long pCode, String pMessage) {
		this(pCode,pMessage,null);
	}
	
	/**
	 * Every other constructor ends here; the two-argument forms leave parameter null.
	 */
	public SRCRException(long pCode, String pMessage, String pParameter) {
		super(pMessage);
		code = pCode;
		parameter = pParameter;
	}
	

	public long getCode() {
		return code;
	}
	
	
	public String getParameter() {
		return parameter;
	}
}
