/*
 * Validates one detail line of a declaration against its header and returns the filled detail
 * bean; the line is either a withholding (retención) record or a collection (percepción) record.
 * Each validar method splits the line into eleven fields through the shared DetalleDJParser and
 * stores them in a new detail object. It then runs range, sign, date, formula, jurisdiction and
 * regime checks in a fixed order, throwing SRCRValidationException at the first failure, so each
 * line reports at most one message. The header supplies the declared year, month and jurisdiction,
 * and ParametrosHardcodedManager supplies the allowed receipt types and regimes.
 */
package gov.norlatia.client.agente.controller;

import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.exception.SRCRValidationException;
import gov.norlatia.kernel.util.CuitValidator;
import gov.norlatia.model.ccte.debito.DJPercepcionDetalle;
import gov.norlatia.model.ccte.debito.DJRetencionDetalle;
import gov.norlatia.model.parametros.TipoRegimen;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.logging.Logger;

public class DetalleDJVersion1Validator {
	private static Logger logger =  Logger.getLogger(DetalleDJVersion1Validator.class.getName());
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DetalleDJVersion1Validator() {
		
	}

    /**
     * The fields come in this order: row number, origin, receipt type, receipt number, CUIT, date,
     * taxable amount, rate, withheld amount, regime and jurisdiction. The bean is returned only
     * when every check below passes.
     */
    public DJRetencionDetalle validarRetencion(String registro,DJCabeceraBean cabecera) {
    	
    	
    	DJRetencionDetalle r = new DJRetencionDetalle();

		// Every field is read up front; the checks below then run on the stored values.
		DetalleDJParser parser = DetalleDJParser.getInstance();
		
		List<String> items = parser.parseToList(registro, 11);	
		
		r.setIdRenglon(parser.parseInt(items, 0, "Nro. de Renglón"));
		r.setOrigen(parser.parseInt(items, 1, "Orígen de Comprobante"));
		r.setTipoComprobante(parser.parseInt(items, 2, "Tipo de Comprobante"));
		r.setNroComprobante(parser.parseLong(items, 3, "Nro. de Comprobante"));
		r.setCuitRetenido(parser.parseLong(items, 4, "Cuit de Contribuyente"));
		r.setFechaRetencion(parser.parseCalendar(items, 5, "Fecha de transacción"));
		r.setMontoSujeto(parser.parseDouble(items, 6, "Monto Sujeto a Retención"));
		r.setAlicuota(parser.parseDouble(items, 7, "Alicuota"));
		r.setMontoRetenido(parser.parseDouble(items, 8, "Monto retenido"));
		r.setTipoRegimen(parser.parseInt(items, 9, "Tipo de régimen"));		
		// The jurisdiction is kept in a local and not in the bean; it is only compared with the
		// header and used for the regime lookup.
		int idJur = parser.parseInt(items, 10, "Código de jurisdicción");

	    // Together with the next check, the row number must lie between 0 and 999999 inclusive.
	    if(r.getIdRenglon().intValue() < 0)
	    	throw new SRCRValidationException("Nro. de Renglón inválido.");
	    
	    if(r.getIdRenglon().intValue() > 999999)
	    	throw new SRCRValidationException("Nro. de Renglón " +r.getIdRenglon()+" es mayor al permitido.");

	    
	    /*
	     * "Orígen de Comprobante" = 1 o 2
	     */
	    if(r.getOrigen().intValue() < 1 ||r.getOrigen().intValue() > 2)
	    	throw new SRCRValidationException("Orígen de Comprobante inválido. Los valores permitidos son 1 o 2.");

	    
	    // The receipt type also decides the sign the amounts must have further down: type 1 needs
	    // values of zero or more, and type 2 needs zero or less.
	    if(r.getTipoComprobante().intValue() < 1 ||r.getTipoComprobante().intValue() > 2)
	    	throw new SRCRValidationException("Tipo de Comprobante inválido. Los valores permitidos son 1 o 2.");
	    

	    // Accepts any value from 0 up to the twelve-digit maximum.
	    if(r.getNroComprobante() <0 ||r.getNroComprobante() > 999999999999l)
	    	throw new SRCRValidationException("Nro. de Comprobante inválido. Los valores permitidos son entre 1 y 999999999999.");
	    
	    if(!CuitValidator.getInstance().validarCuit(r.getCuitRetenido()))
	    	throw new SRCRValidationException("Cuit de Contribuyente inválido.");


	    // Compared in milliseconds against the parser's reading of the fixed start date.
	    if(r.getFechaRetencion().getTime().getTime() < parser.parseDate("01/01/2000").getTime())
	    	throw new SRCRValidationException("Fecha de transacción menor a la permitida.");

		// A new formatter per call keeps the shared instance free of mutable state, since
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat mesSDF = new SimpleDateFormat("yyyyMM");	    

	    // Both months become yyyyMM numbers so a plain comparison orders them: month 3 of year Y
	    // gives Y*100+3, while month 12 of year Y-1 gives (Y-1)*100+12, which is smaller.
	    long mesDetalle =  Long.parseLong(mesSDF.format(r.getFechaRetencion().getTime()));
		long mesCabecera =  cabecera.getAnio() * 100 +  cabecera.getMes();

		// Earlier months pass; only a month later than the header's is refused.
		if(mesDetalle > mesCabecera )
		      throw new SRCRValidationException("No se permite informar fechas con mes superior al informado en la cabecera de la DDJJ.");

		
	    // Zero passes for both receipt types.
	    if(r.getTipoComprobante().intValue()==1 && r.getMontoSujeto() <0)
	      throw new SRCRValidationException("Monto Sujeto a Retención con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");

	    if(r.getTipoComprobante().intValue()==2 && r.getMontoSujeto() > 0)
	      throw new SRCRValidationException("Monto Sujeto a Retención con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");

	    
	    // The rate is a percentage and must stay in the range 0 to 100.
	    if(r.getAlicuota() < 0)
	      throw new SRCRValidationException("Alícuota inválida. Debe ser mayor o igual a cero.");

	    
	    if(r.getAlicuota() > 100)
	      throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual a cien.");

	    
	    if(r.getTipoComprobante().intValue()==1 && r.getMontoRetenido() < 0)
	      throw new SRCRValidationException("Monto Retenido con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");

	    
	    if(r.getTipoComprobante().intValue()==2 && r.getMontoRetenido() > 0)
	      throw new SRCRValidationException("Monto Retenido con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");

	    
	    // Going through String.valueOf makes BigDecimal take the double's short decimal text
	    // rather than its exact binary value, so 3.5 stays 3.5.
	    BigDecimal _alicuota = new BigDecimal(String.valueOf(r.getAlicuota()));
	    // The absolute value is used so rounding works on the magnitude; the sign is put back
	    // afterwards.
	    BigDecimal _montoSujeto = new BigDecimal(String.valueOf(Math.abs(r.getMontoSujeto().doubleValue())));

		BigDecimal result = _montoSujeto.multiply(_alicuota);
		// The rate is in percent, so this product is the expected amount in cents, and adding 0.5
		// before flooring rounds half up. For example, 1234.56 * 3.5 = 4320.96, plus 0.5 gives
		// 4321.46, which floors to 4321 and then becomes 43.21.
		BigDecimal redondeado =  result.add(new BigDecimal(".5")).setScale(0, BigDecimal.ROUND_FLOOR);

		// el redondeo lo hago a nivel de centavo
		BigDecimal _calculado =redondeado.multiply(new BigDecimal("0.01"));
		
		BigDecimal calculado = null;
		
		// Restores the taxable amount's sign: a taxable amount of -1234.56 at 3.5 gives -43.21.
		if(r.getMontoSujeto() <0)
			calculado =_calculado.negate();
		else
			calculado =_calculado;
		
	    // Exact double equality, so the informed amount must match the rounded cents exactly;
	    // 43.21 passes and 43.2 fails.
	    if(calculado.doubleValue()!= r.getMontoRetenido().doubleValue())
	    {
			throw new SRCRValidationException("Monto Retenido inválido. " +
					"Debe ser igual a la siguiente fórmula: (alícuota/100) * monto sujeto a retención."+
					" El Monto informado es: "+r.getMontoRetenido()+" y el Monto a informar debería ser: " + calculado);
	    }
	    
		// Every detail line must carry the same jurisdiction as the header.
		if(cabecera.getJurisdiccion()!= idJur)
		{
			throw new SRCRValidationException("La jurisdicción no es igual a la que está declarando en la cabecera de la DDJJ");
		}

		// The lookup uses the jurisdiction, 'R' for withholding, the regime code and the detail
		// month. A null result means the regime is not accepted for that jurisdiction and period.
		TipoRegimen tp = ParametrosHardcodedManager.getInstance().getTipoRegimen(idJur, 'R', r.getTipoRegimen(), mesDetalle);
		
		if(tp == null)
		{
			throw new SRCRValidationException("El campo [Tipo de Régimen de Retención] no contiene un valor válido para la jurisdicción y el período que está declarando");
		}
		
	      
      return r;
    }
    
    /**
     * Follows the same flow as validarRetencion, with these differences: there is no origin field,
     * the third field is a letter, the receipt type is checked against the manager's table, and
     * the sign rule uses a threshold of 100. The regime lookup uses 'P'.
     */
    public DJPercepcionDetalle validarPercepcion(String registro,DJCabeceraBean cabecera) {
    	
    	DJPercepcionDetalle r = new DJPercepcionDetalle();

		DetalleDJParser parser = DetalleDJParser.getInstance();
		
		List<String> items = parser.parseToList(registro, 11);	
		
		r.setIdRenglon(parser.parseInt(items, 0, "Nro. de Renglón"));
		r.setTipoComprobante(parser.parseInt(items, 1, "Tipo de Comprobante"));	
		r.setLetraComprobante(parser.parseString(items, 2, "Letra de Comprobante"));	

		r.setNroComprobante(parser.parseLong(items, 3, "Nro. de Comprobante"));
		r.setCuitContribuyente(parser.parseLong(items, 4, "Cuit de Contribuyente"));
		r.setFechaPercepcion(parser.parseCalendar(items, 5, "Fecha de transacción"));
		r.setMontoSujeto(parser.parseDouble(items, 6, "Monto Sujeto a Percepción"));
		r.setAlicuota(parser.parseDouble(items, 7, "Alicuota"));
		r.setMontoPercepcion(parser.parseDouble(items, 8, "Monto percibido"));
		r.setTipoRegimen(parser.parseInt(items, 9, "Tipo de régimen"));	
		int idJur = parser.parseInt(items, 10, "Código de jurisdicción");

	    if(r.getIdRenglon().intValue() < 0)
	    	throw new SRCRValidationException("Nro. de Renglón inválido.");
	    
	    if(r.getIdRenglon().intValue() > 999999)
	    	throw new SRCRValidationException("Nro. de Renglón " +r.getIdRenglon()+" es mayor al permitido.");

	    
	    /**
	     * *******************************************************
	     * Detalles de Percepciones
	     */
	    if(ParametrosHardcodedManager.getInstance().getTipoComprobantePercepcion(""+r.getTipoComprobante()) == null)
	    {
	    	// The receipt type is passed to the manager as text; a null result means the code is
	    	// not listed.
	    	throw new SRCRValidationException("Tipo de Comprobante inválido. Verifique los valores permitidos en el diseño de registro respectivo.");
	    }

	    // Commas on both sides make only whole entries match: "A" finds ",A,", while "AB" finds
	    // nothing. The accepted letters are A, B, C, E, M, T and Z.
	    if(",A,B,C,E,M,T,Z,".indexOf(","+r.getLetraComprobante()+",") < 0)
	    	throw new SRCRValidationException("Letra de Comprobante inválida. Los valores permitidos son: A, B, C ");

	    
	    if(r.getNroComprobante() <0 ||r.getNroComprobante() > 999999999999l)
	    	throw new SRCRValidationException("Nro. de Comprobante inválido. Los valores permitidos son entre 1 y 999999999999. Recuerde que el nro. de Comprobante incluye el punto de venta.");
	    	
	    
	    if(!CuitValidator.getInstance().validarCuit(r.getCuitContribuyente()))
	    	throw new SRCRValidationException("Cuit de Contribuyente inválido.");


	    if(r.getFechaPercepcion().getTime().getTime() < parser.parseDate("01/01/2000").getTime())
	    	throw new SRCRValidationException("Fecha de transacción menor a la permitida.");

		SimpleDateFormat mesSDF = new SimpleDateFormat("yyyyMM");	    

	    long mesDetalle =  Long.parseLong(mesSDF.format(r.getFechaPercepcion().getTime()));
		long mesCabecera =  cabecera.getAnio() * 100 +  cabecera.getMes();

		if(mesDetalle > mesCabecera )
		      throw new SRCRValidationException("No se permite informar fechas con mes superior al informado en la cabecera de la DDJJ.");

		
	    // Receipt codes below 100 need a taxable amount of zero or more, and codes of 100 and
	    // above need zero or less. For example, type 1 with -5 fails, and type 100 with 5 fails.
	    if(r.getTipoComprobante().intValue() < 100 && r.getMontoSujeto() <0)
	      throw new SRCRValidationException("Monto Sujeto a Percepción con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");

	    if(r.getTipoComprobante().intValue() >= 100 && r.getMontoSujeto()>0)
	      throw new SRCRValidationException("Monto Sujeto a Percepción con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");

	    
	    if(r.getAlicuota() < 0)
	      throw new SRCRValidationException("Alícuota inválida. Debe ser mayor o igual a cero.");

	    
	    if(r.getAlicuota() > 100)
	      throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual a cien.");

	    
	    // The same threshold rule applies to the collected amount.
	    if(r.getTipoComprobante().intValue() < 100 && r.getMontoPercepcion() < 0)
	      throw new SRCRValidationException("Monto Percibido con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");

	    
	    if(r.getTipoComprobante().intValue() >= 100 && r.getMontoPercepcion() > 0)
	      throw new SRCRValidationException("Monto Percibido con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");

	    
	    BigDecimal _alicuota = new BigDecimal(String.valueOf(r.getAlicuota()));
	    BigDecimal _montoSujeto = new BigDecimal(String.valueOf(Math.abs(r.getMontoSujeto().doubleValue())));

		BigDecimal result = _montoSujeto.multiply(_alicuota);
		// Rounds half up to cents exactly as in validarRetencion, on the absolute taxable amount.
		BigDecimal redondeado =  result.add(new BigDecimal(".5")).setScale(0, BigDecimal.ROUND_FLOOR);

		// el redondeo lo hago a nivel de centavo
		BigDecimal _calculado =redondeado.multiply(new BigDecimal("0.01"));
		
		BigDecimal calculado = null;
		
		if(r.getMontoSujeto() <0)
			calculado =_calculado.negate();
		else
			calculado =_calculado;
		
	    // Exact double equality against the rounded, signed result.
	    if(calculado.doubleValue()!= r.getMontoPercepcion().doubleValue())
	    {
			throw new SRCRValidationException("Monto Percibido inválido. " +
					"Debe ser igual a la siguiente fórmula: (alícuota/100) * monto sujeto a percepción."+
					" El Monto informado es: "+r.getMontoPercepcion()+" y el Monto a informar debería ser: " + calculado);
	    }
	    
		if(cabecera.getJurisdiccion()!= idJur)
		{
			throw new SRCRValidationException("La jurisdicción no es igual a la que está declarando en la cabecera de la DDJJ");
		}

		// 'P' selects collection regimes for the jurisdiction, code and month.
		TipoRegimen tp = ParametrosHardcodedManager.getInstance().getTipoRegimen(idJur, 'P', r.getTipoRegimen(), mesDetalle);
		if(tp == null)
		{
			throw new SRCRValidationException("El campo [Tipo de Régimen de Percepción] no contiene un valor válido para la jurisdicción y el período que está declarando");
		}
		
		return r;
	
    }

  /**
   * Lazy creation under the class lock, so concurrent first calls still get one instance; the
   * object keeps no per-call fields, so callers can share it.
   */
  public static synchronized DetalleDJVersion1Validator getInstance(){
    if(singleton == null){
      singleton = new DetalleDJVersion1Validator();
    }
    return singleton;

  }

  /**
   * Null until the first getInstance call creates the instance.
   */
  private static DetalleDJVersion1Validator singleton = null;
}
