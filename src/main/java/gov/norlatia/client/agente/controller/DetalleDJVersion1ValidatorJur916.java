/*
 * Turns one text detail record of a declaration into a retention or perception detail bean. It
 * checks each field and rejects the record by throwing SRCRValidationException at the first rule
 * it breaks. Both public methods take the same path: split the record into 11 fields through
 * DetalleDJParser, fill the bean, then check ranges, the CUIT, the transaction date against the
 * header period, amount signs, the recomputed amount, the jurisdiction and finally the regime
 * through ParametrosHardcodedManager. The header bean supplies the declared year, month and
 * jurisdiction that every detail must agree with.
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

/**
 * Holds no instance fields, so every value a call works with lives in its own locals and beans.
 */
public class DetalleDJVersion1ValidatorJur916 {
	
	private static Logger logger=Logger.getLogger(DetalleDJVersion1ValidatorJur916.class.getName());
	
	private DetalleDJVersion1ValidatorJur916() { }
	
	/**
	 * Returns the filled retention bean only when every check passes. The jurisdiction code at
	 * index 10 goes into a local rather than the bean and is used only for the header and regime
	 * checks.
	 */
	public DJRetencionDetalle validarRetencion(String registro,DJCabeceraBean cabecera) {
		
		DJRetencionDetalle r=new DJRetencionDetalle();
		DetalleDJParser parser=DetalleDJParser.getInstance();
		// The index passed to each parse call below must match this 11-field layout, from 0 to 10.
		List<String> items=parser.parseToList(registro,11);
		
		r.setIdRenglon(parser.parseInt(items,0,"Nro. de Renglón"));
		r.setOrigen(parser.parseInt(items,1,"Orígen de Comprobante"));
		r.setTipoComprobante(parser.parseInt(items,2,"Tipo de Comprobante"));
		r.setNroComprobante(parser.parseLong(items,3,"Nro. de Comprobante"));
		r.setCuitRetenido(parser.parseLong(items,4,"Cuit de Contribuyente"));
		r.setFechaRetencion(parser.parseCalendar(items,5,"Fecha de transacción"));
		r.setMontoSujeto(parser.parseDouble(items,6,"Monto Sujeto a Retención"));
		r.setAlicuota(parser.parseDouble(items,7,"Alicuota"));
		r.setMontoRetenido(parser.parseDouble(items,8,"Monto retenido"));
		r.setTipoRegimen(parser.parseInt(items,9,"Tipo de régimen"));
		int idJur=parser.parseInt(items,10,"Código de jurisdicción");
		
		// Comenzando las validaciones del registro de retenciones
		
		if (r.getIdRenglon()<0)
			throw new SRCRValidationException("Nro. de Renglón inválido.");
		// Row numbers are accepted from 0 to 999999 inclusive.
		if (r.getIdRenglon()>999999)
			throw new SRCRValidationException("Nro. de Renglón "+r.getIdRenglon()+" es mayor al permitido.");
		// Origin and receipt type each accept only 1 or 2; the type later decides which sign the
		// amounts must have.
		if (r.getOrigen()<1 || r.getOrigen()>2)
			throw new SRCRValidationException("Orígen de Comprobante inválido. Los valores permitidos son 1 o 2.");
		if (r.getTipoComprobante()<1 || r.getTipoComprobante()>2)
			throw new SRCRValidationException("Tipo de Comprobante inválido. Los valores permitidos son 1 o 2.");
		// The receipt number is checked on the long value and accepts 0 up to twelve nines.
		if (r.getNroComprobante()<0 || r.getNroComprobante()>999999999999l)
			throw new SRCRValidationException("Nro. de Comprobante inválido. Los valores permitidos son entre 1 y 999999999999.");
		// The CUIT check is left to CuitValidator; a false answer rejects the record.
		if (!CuitValidator.getInstance().validarCuit(r.getCuitRetenido()))
			throw new SRCRValidationException("Cuit de Contribuyente inválido.");
		
		// Compares milliseconds, the Calendar's Date against the cutoff date built by the parser;
		// an earlier transaction is rejected.
		if (r.getFechaRetencion().getTime().getTime() < parser.parseDate("01/01/2000").getTime())
			throw new SRCRValidationException("Fecha de transacción menor a la permitida.");
		
		// A new formatter on each call means concurrent callers never share one SimpleDateFormat,
		// which is not thread-safe.
		SimpleDateFormat mesSDF=new SimpleDateFormat("yyyyMM");
		// Encodes the transaction month as a yyyyMM number, so 15 March 2019 gives 201903 and can
		// be compared with the header directly.
		long mesDetalle=Long.parseLong(mesSDF.format(r.getFechaRetencion().getTime()));
		// Same encoding from the header: year 2019 and month 3 give 2019*100+3 = 201903.
		long mesCab=cabecera.getAnio()*100+cabecera.getMes();
		// Headers for periods after 201812 require the detail month to equal the declared month
		// exactly. Older periods only forbid later months, so a 201810 header accepts 201809 but
		// rejects 201811.
		if (mesCab>201812l)
		{
			if (mesDetalle!=mesCab)
			throw new SRCRValidationException("Río Negro no permite informar registros de fechas anteriores al que se está declarando. Debe incluirlos en el período correspondiente como DDJJ rectificativa.");
		}
		else
		{
			if (mesDetalle>mesCab)
			throw new SRCRValidationException("No se permite informar fechas con mes superior al informado en la cabecera de la DDJJ.");
		}
		
		// validación de montos
		
		if (r.getTipoComprobante()==1 && r.getMontoSujeto()<0)
			throw new SRCRValidationException("Monto Sujeto a Retención con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");
		// Type 1 needs non-negative amounts and type 2 non-positive ones; zero passes for both.
		if (r.getTipoComprobante()==2 && r.getMontoSujeto()>0)
			throw new SRCRValidationException("Monto Sujeto a Retención con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");
		if (r.getAlicuota()<0)
			throw new SRCRValidationException("Alícuota inválida. Debe ser mayor o igual a cero.");
		// The rate is a percentage and must lie between 0 and 100 inclusive.
		if (r.getAlicuota()>100)
			throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual a cien.");
		if (r.getTipoComprobante()==1 && r.getMontoRetenido()<0)
			throw new SRCRValidationException("Monto Retenido con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");
		if (r.getTipoComprobante()==2 && r.getMontoRetenido()>0)
			throw new SRCRValidationException("Monto Retenido con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");
		
		// monto calculado = (alícuota * |monto sujeto|) redondeado a centavos, con el signo del monto sujeto
		BigDecimal _alicuota=new BigDecimal(r.getAlicuota()+"");
		// Building from the double's string gives the short decimal the double prints as, so 0.1
		// stays exactly 0.1 rather than its binary expansion. Taking the absolute value makes the
		// rounding below act the same for both signs.
		BigDecimal _montoSujeto=new BigDecimal(Math.abs(r.getMontoSujeto())+"");
		// Because the rate is a percentage, the product is in hundredths of the currency unit:
		// 1000 at 3.5 gives 3500, that is 35.00.
		BigDecimal result=_montoSujeto.multiply(_alicuota);
		// Adding one half and flooring to scale 0 rounds half up on this non-negative value:
		// 123.45 at 2.5 gives 308.625, then 309.125, then 309.
		BigDecimal redondeado=result.add(new BigDecimal(".5")).setScale(0,BigDecimal.ROUND_FLOOR);
		// Shifts back to currency units, so 309 becomes 3.09.
		BigDecimal _calculado=redondeado.multiply(new BigDecimal("0.01"));
		BigDecimal calculado=null;
		// Restores the sign of the base amount, so -123.45 at 2.5 expects -3.09.
		if (r.getMontoSujeto()<0d)
			calculado=_calculado.negate();
		else
			calculado=_calculado;
		
		// The reported amount must equal the computed value exactly when both are compared as
		// doubles; the message shows both numbers.
		if (calculado.doubleValue()!=r.getMontoRetenido())
			throw new SRCRValidationException("Monto Retenido inválido. Debe ser igual a la siguiente fórmula: "
		+"(alícuota/100) * monto sujeto a retención. El Monto informado es: "+r.getMontoRetenido()+" y el Monto a informar debería ser: "+calculado);
		
		// The jurisdiction is compared only after the amount checks. A record with both a wrong
		// amount and a wrong jurisdiction therefore reports the amount.
		if (cabecera.getJurisdiccion()!=idJur)
			throw new SRCRValidationException("La jurisdicción no es igual a la que está declarando en la cabecera de la DDJJ");
		
		// Looks up the regime by jurisdiction, 'R' for retentions, the regime code and the
		// transaction month. A null answer means that combination is not accepted for that period.
		TipoRegimen tp=ParametrosHardcodedManager.getInstance().getTipoRegimen(
				idJur,'R',r.getTipoRegimen(),mesDetalle);
		if (tp==null)
		throw new SRCRValidationException("El campo [Tipo de Régimen de Retención] no contiene un valor"
				+" válido para la jurisdicción y el período que está declarando");
		
		// Reached only when no check threw.
		return r;
	}
	
	/**
	 * Follows the same flow as validarRetencion for perception records. Field 1 is the receipt
	 * type, checked against a lookup table, and field 2 is a receipt letter in place of the
	 * origin.
	 */
	public DJPercepcionDetalle validarPercepcion(String registro,DJCabeceraBean cabecera) {
		
		DJPercepcionDetalle r=new DJPercepcionDetalle();
		DetalleDJParser parser=DetalleDJParser.getInstance();
		List<String> items=parser.parseToList(registro,11);
		
		r.setIdRenglon(parser.parseInt(items,0,"Nro. de Renglón"));
		r.setTipoComprobante(parser.parseInt(items,1,"Tipo de Comprobante"));
		r.setLetraComprobante(parser.parseString(items,2,"Letra de Comprobante"));
		r.setNroComprobante(parser.parseLong(items,3,"Nro. de Comprobante"));
		r.setCuitContribuyente(parser.parseLong(items,4,"Cuit de Contribuyente"));
		r.setFechaPercepcion(parser.parseCalendar(items,5,"Fecha de transacción"));
		r.setMontoSujeto(parser.parseDouble(items,6,"Monto Sujeto a Percepción"));
		r.setAlicuota(parser.parseDouble(items,7,"Alicuota"));
		r.setMontoPercepcion(parser.parseDouble(items,8,"Monto percibido"));
		r.setTipoRegimen(parser.parseInt(items,9,"Tipo de régimen"));
		int idJur=parser.parseInt(items,10,"Código de jurisdicción");
		
		// Comenzando las validaciones del registro de percepciones
		
		if (r.getIdRenglon()<0)
			throw new SRCRValidationException("Nro. de Renglón inválido.");
		if (r.getIdRenglon()>999999)
			throw new SRCRValidationException("Nro. de Renglón "+r.getIdRenglon()+" es mayor al permitido.");
		
		// The type code is turned into a string key for the lookup; a null answer rejects the
		// record.
		if (ParametrosHardcodedManager.getInstance().getTipoComprobantePercepcion(r.getTipoComprobante()+"")==null)
			throw new SRCRValidationException("Tipo de Comprobante inválido. Verifique los valores permitidos "
			+"en el diseño de registro respectivo.");
		
		// Wrapping the letter in commas makes only a whole entry match: 'A' becomes ',A,' and is
		// found, while 'AB' gives ',AB,' and is not.
		if (",A,B,C,E,M,T,Z,".indexOf(","+r.getLetraComprobante()+",")<0)
			throw new SRCRValidationException("Letra de Comprobante inválida. Los valores permitidos son: A, B, C ");
		
		if (r.getNroComprobante()<0 || r.getNroComprobante()>999999999999l)
			throw new SRCRValidationException("Nro. de Comprobante inválido. Los valores permitidos son entre 1 y 999999999999. "
			+"Recuerde que el nro. de Comprobante incluye el punto de venta.");
		
		if (!CuitValidator.getInstance().validarCuit(r.getCuitContribuyente()))
			throw new SRCRValidationException("Cuit de Contribuyente inválido.");
		
		if (r.getFechaPercepcion().getTime().getTime() < parser.parseDate("01/01/2000").getTime())
			throw new SRCRValidationException("Fecha de transacción menor a la permitida.");
		
		SimpleDateFormat mesSDF=new SimpleDateFormat("yyyyMM");
		long mesDetalle=Long.parseLong(mesSDF.format(r.getFechaPercepcion().getTime()));
		long mesCab=cabecera.getAnio()*100+cabecera.getMes();
		if (mesCab>201812l)
		{
			if (mesDetalle!=mesCab)
			throw new SRCRValidationException("Río Negro no permite informar registros de fechas anteriores al que se está declarando. Debe incluirlos en el período correspondiente como DDJJ rectificativa.");
		}
		else
		{
			if (mesDetalle>mesCab)
			throw new SRCRValidationException("No se permite informar fechas con mes superior al informado en la cabecera de la DDJJ.");
		}
		
		// validación de montos
		
		if (r.getTipoComprobante()<100 && r.getMontoSujeto()<0)
			throw new SRCRValidationException("Monto Sujeto a Percepción con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");
		// Here the sign rule splits on the type code. Below 100, amounts must be non-negative;
		// from 100 up, they must be non-positive. Zero passes either way.
		if (r.getTipoComprobante()>=100 && r.getMontoSujeto()>0)
			throw new SRCRValidationException("Monto Sujeto a Percepción con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");
		if (r.getAlicuota()<0)
			throw new SRCRValidationException("Alícuota inválida. Debe ser mayor o igual a cero.");
		if (r.getAlicuota()>100)
			throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual a cien.");
		if (r.getTipoComprobante()<100 && r.getMontoPercepcion()<0)
			throw new SRCRValidationException("Monto Percibido con signo inválido. Debe ser mayor o igual a cero para este tipo de Comprobante.");
		if (r.getTipoComprobante()>=100 && r.getMontoPercepcion()>0)
			throw new SRCRValidationException("Monto Percibido con signo inválido. Debe ser menor o igual a cero para este tipo de Comprobante.");
		
		// monto calculado = (alícuota * |monto sujeto|) redondeado a centavos, con el signo del monto sujeto
		BigDecimal _alicuota=new BigDecimal(r.getAlicuota()+"");
		// Uses the same half-up rounding to cents as for retentions, so 1000 at 3.5 expects 35.00
		// perceived.
		BigDecimal _montoSujeto=new BigDecimal(Math.abs(r.getMontoSujeto())+"");
		BigDecimal result=_montoSujeto.multiply(_alicuota);
		BigDecimal redondeado=result.add(new BigDecimal(".5")).setScale(0,BigDecimal.ROUND_FLOOR);
		BigDecimal _calculado=redondeado.multiply(new BigDecimal("0.01"));
		BigDecimal calculado=null;
		if (r.getMontoSujeto()<0d)
			calculado=_calculado.negate();
		else
			calculado=_calculado;
		
		if (calculado.doubleValue()!=r.getMontoPercepcion())
			throw new SRCRValidationException("Monto Percibido inválido. Debe ser igual a la siguiente fórmula: "
		+"(alícuota/100) * monto sujeto a percepción. El Monto informado es: "+r.getMontoPercepcion()+" y el Monto a informar debería ser: "+calculado);
		
		if (cabecera.getJurisdiccion()!=idJur)
			throw new SRCRValidationException("La jurisdicción no es igual a la que está declarando en la cabecera de la DDJJ");
		
		// 'P' selects perception regimes in the same lookup used with 'R' for retentions.
		TipoRegimen tp=ParametrosHardcodedManager.getInstance().getTipoRegimen(
				idJur,'P',r.getTipoRegimen(),mesDetalle);
		if (tp==null)
		throw new SRCRValidationException("El campo [Tipo de Régimen de Percepción] no contiene un valor"
				+" válido para la jurisdicción y el período que está declarando");
		
		return r;
	}
	
	/**
	 * Creates the shared instance on first use; synchronized so that two first callers cannot both
	 * construct it.
	 */
	public static synchronized DetalleDJVersion1ValidatorJur916 getInstance() {
		if (singleton==null)
			singleton=new DetalleDJVersion1ValidatorJur916();
		return singleton;
	}
	
	/**
	 * Set once by getInstance and never replaced afterwards.
	 */
	private static DetalleDJVersion1ValidatorJur916 singleton=null;
}
