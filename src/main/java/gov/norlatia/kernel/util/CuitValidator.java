/*
 * Singleton validator for 11-digit identifiers: the number must start with one of a fixed set of
 * two-digit prefixes, have exactly 11 digits, and end with the modulo-11 check digit computed from
 * the first ten. Any exception along the way turns into false rather than propagating.
 */
package gov.norlatia.kernel.util;

public class CuitValidator {

	
	
  private static CuitValidator instance = new CuitValidator();
  private CuitValidator() { }

  public static CuitValidator getInstance() {
    return instance;
  }

  
	public boolean validarCuit(long cuit) {
		
		boolean ret;
		
	    try {
	    	
			String sCuit = new Long(cuit).toString();
			
			// Prefix is checked before length; a negative number starts with "-" and fails here,
			// and a one-digit number makes substring throw, which the catch turns into false.
			if (	sCuit.substring(0,2).equals("20") ||	
					sCuit.substring(0,2).equals("23") ||
					sCuit.substring(0,2).equals("24") ||	
					sCuit.substring(0,2).equals("27") ||
					sCuit.substring(0,2).equals("30") ||
					sCuit.substring(0,2).equals("33") ||
					sCuit.substring(0,2).equals("34") ) {
				
				if (sCuit.length() != 11) {
					ret=false;	
				} else {
					
					// The eleventh digit is the stated check digit and the first ten are the body
					// it is computed from.
					int digVer = new Integer(sCuit.substring(10)).intValue();
					long nroSinDigito = new Long(sCuit.substring(0,10)).longValue();
					
					int digitoCalculado = this.calcularDigitoVerificador(nroSinDigito);
					
					// When the computed digit is 10 it can never equal a single digit, so such
					// numbers always fail.
					if (digitoCalculado == digVer) {
						ret=true;
					} else {
						ret=false;
					}  
				} 
				 
			} else {
				ret=false;
			}
	    
	    } catch (Exception e) {
			ret=false;
		}

	    return ret;
	}
	

	
	// Modulo 11 check digit: digits weighted 2..7 from the right, cycling.
	private int calcularDigitoVerificador(long numeroDeIdentificadorSinDigitoVerificador) throws Exception {
		
		// Requires exactly ten digits; the thrown Exception reaches the catch in validarCuit and
		// becomes false.
		if (numeroDeIdentificadorSinDigitoVerificador < 1000000000L)
			throw new Exception();
		if (numeroDeIdentificadorSinDigitoVerificador > 9999999999L)
			throw new Exception();
		
		long numeroADividir = numeroDeIdentificadorSinDigitoVerificador;
		int suma = 0;
		int multiplicador = 2;
		int resto = 0;
		// Example: body 2012345678 read from the right gives 8,7,6,5,4,3,2,1,0,2 times
		// 2,3,4,5,6,7,2,3,4,5, which sum to 148.
		for (int i = 0; i < 10; i++) {
			resto = (int) (numeroADividir % 10L);
			numeroADividir = numeroADividir / 10;
			suma += (resto * multiplicador);
			multiplicador++;
			if (multiplicador > 7) multiplicador = 2;
		}
		// Continuing the example, 148 % 11 is 5 and 11 - 5 gives check digit 6, so 20123456786
		// validates.
		resto = suma%11;
		int digitoVerificador;
		if (resto == 0) digitoVerificador = 0;
		else digitoVerificador = 11 -resto;
		return digitoVerificador;
	}
}
