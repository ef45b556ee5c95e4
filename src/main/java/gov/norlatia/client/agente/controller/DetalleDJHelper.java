/*
 * Reads a declaration detail file line by line, turns each line into a retention or perception row
 * through a format validator chosen by the header's version and jurisdiction, and rejects the file
 * on repeated keys or on totals that disagree with the header. Each method builds its own tables
 * keyed by line number and, for version 2, by constancia or comprobante, and sums the row amounts.
 * Retention cancellations are then handed to AnulacionValidator. Any error inside the reading step
 * is rethrown as SRCRValidationException carrying the line counter. Only when the row count and
 * the rounded amount match the header are the rows stored on the header bean.
 */
package gov.norlatia.client.agente.controller;

import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.exception.SRCRValidationException;
import gov.norlatia.model.ccte.debito.DJPercepcionDetalle;
import gov.norlatia.model.ccte.debito.DJRetencionDetalle;

import java.io.BufferedReader;
import java.util.Hashtable;

/*
 * Misc. DJDetalle helper methods.
 */
public class DetalleDJHelper {
	/**
	 * Private, so instances come only from getInstance; the class has no fields, and every call
	 * works on its own local tables.
	 */
	private DetalleDJHelper() {
	}

	
	/**
	 * Valida archivo de detalle de declaracion jurada: renglones de retenciones.
	 */
	public void validarRetenciones(BufferedReader reader, DJCabeceraBean cabecera) throws Exception {
		// Keyed by line number, by constancia number and, for cancellations only, by original
		// constancia number.
		Hashtable renglones = new Hashtable(); 
		// Both of these tables are filled only for version 2 headers; for version 1 they stay
		// empty, so AnulacionValidator receives an empty table and its lookup is skipped.
		Hashtable constancias = new Hashtable(); 
		Hashtable anulaciones = new Hashtable(); 
		int nroRenglon = 0;
		String aLine = null;
		// Running sum of every row's montoRetenido, kept unrounded until after the loop.
		double montoPercepcionesRetenciones=0d;
		
		try {
			while ( null != (aLine = reader.readLine()) ) {
				nroRenglon++;
				DJRetencionDetalle detalle = null;
				// Version 1 picks the jurisdiction 916 validator or the generic one; any other
				// version value goes to the version 2 branch.
				if (cabecera.getVersion()==1) {
					if (cabecera.getJurisdiccion()==916) {
						detalle = DetalleDJVersion1ValidatorJur916.getInstance().validarRetencion(aLine, cabecera);
					} else {
						detalle = DetalleDJVersion1Validator.getInstance().validarRetencion(aLine, cabecera);
					}
				} else {
					// los detalles de retencion de la version 2 se validan igual para todas las jurisdicciones
					if(cabecera.getJurisdiccion()==914){
						detalle = DetalleDJVersion2Validator.getInstance().validarRetencion(aLine, cabecera);
					}
					else{
						detalle = DetalleDJVersion2Validator.getInstance().validarRetencion(aLine, cabecera);
					}
				}
				
				// The id is the physical line counter, so the duplicate check below can never
				// trip; renglones.size() equals the number of lines read.
				detalle.setIdRenglon(nroRenglon);
				if (renglones.get(detalle.getIdRenglon())!=null) {
					throw new SRCRValidationException("Número de Renglón ".concat(String.valueOf(detalle.getIdRenglon())).concat(" ha sido informado en mas de una oportunidad en el presente archivo de detalle."));
				}
				renglones.put(detalle.getIdRenglon(), detalle);
				
				if (cabecera.getVersion()==2) {
					// A cancellation row (tipoOperacion 2) is keyed by the constancia it cancels,
					// so two rows cancelling the same original fail here, before
					// AnulacionValidator sees them.
					if (detalle.getTipoOperacion().intValue()==2) {
						if (anulaciones.get(detalle.getNroConstanciaOriginal())!=null) {
							throw new SRCRValidationException("Mismo Nro. de Constancia Original [" + detalle.getNroConstanciaOriginal() + "] ha sido informado en mas de una oportunidad en el presente archivo de detalle.");
						}
						anulaciones.put(detalle.getNroConstanciaOriginal(), detalle);
					}

					// Every version 2 row, cancellation or not, must carry a constancia number
					// that is unique within the file.
					if (constancias.get(detalle.getNroConstancia())!=null) {
						throw new SRCRValidationException("Nro. de Constancia [" + detalle.getNroConstancia() + "] ha sido informado en mas de una oportunidad en el presente archivo de detalle.");
					}
					constancias.put(detalle.getNroConstancia(), detalle);
				}
				
				// Every row's amount is added as read, cancellations included.
				montoPercepcionesRetenciones = montoPercepcionesRetenciones + detalle.getMontoRetenido();
			}

			// The reader is closed before the cancellation check; when its system property is
			// enabled, AnulacionValidator looks up the stored retentions, may remove matched
			// entries from anulaciones and throws if a cancellation fails its checks.
			reader.close();
			AnulacionValidator.getInstance().validarRetencionesAnuladas(cabecera,anulaciones);
		} catch (Exception e) {
			// Any failure in the loop or the cancellation check, validator exceptions and runtime
			// errors alike, is rewrapped with the line counter; for a failure raised after the
			// loop the counter holds the number of lines read.
			e.printStackTrace();
			throw new SRCRValidationException("Error al procesar renglones de Retenciones desde el Archivo transferido. " + "Error en el número de renglón: " + nroRenglon + ". " + e.getMessage());
		}
		
		// validar la cantidad de renglones informados coincida con el dato de la cabecera
		if (cabecera.getCantidadMovimientos() != renglones.size()) {
			// renglones.size() equals the number of lines read, since each line gets its own id; a
			// header declaring 10 movements with a 9-line file stops here.
			throw new SRCRValidationException("No coincide el total de movimientos informados en el archivo de detalle con lo declarado en la Cabecera de la respectiva declaración Jurada."
					.concat(" Cantidad declarada en la Cabecera: ").concat(String.valueOf(cabecera.getCantidadMovimientos()))
					.concat(". Cantidad de renglones en el Detalle de Declaración Jurada: ").concat(String.valueOf(renglones.size()))
					.concat(". Proceso Cancelado."));
		}
		// validar el monto de retenciones/percepciones de la cabecera con la suma total de las respectivas cuotas del detalle
		montoPercepcionesRetenciones = Math.round(montoPercepcionesRetenciones * 100) / 100.0d;
		// The sum is rounded to cents first: 0.1 + 0.2 sums to 0.30000000000000004, times 100
		// rounds to 30, giving 0.3. The comparison with the header amount is exact, so the header
		// must hold that same value.
		if (cabecera.getMontoPercepcionesRetenciones()!= montoPercepcionesRetenciones) {
			throw new SRCRValidationException("No coincide el monto de retenciones/percepciones informado en el archivo de detalle con lo declarado en la Cabecera de la respectiva declaración Jurada."
					.concat(" Monto declarado en la Cabecera: ").concat(String.valueOf(cabecera.getMontoPercepcionesRetenciones()))
					.concat(". Monto declarado como resultado de la suma de los registros en el Detalle de Declaración Jurada: ").concat(String.valueOf(montoPercepcionesRetenciones))
					.concat(". Proceso Cancelado."));
		}
		// Reached only when count and amount agree; the table keyed by line number becomes the
		// header's row set.
		cabecera.setRenglones(renglones);
	}

	/**
	 * Valida archivo de detalle de declaracion jurada: renglones de percepciones.
	 */
	public void validarPercepciones(BufferedReader reader, DJCabeceraBean cabecera) throws Exception {
		// Same tables as in validarRetenciones, but here anulaciones only serves to reject
		// repeated original constancias; it is not passed to AnulacionValidator.
		Hashtable renglones = new Hashtable(); 
		Hashtable comprobantes = new Hashtable(); 
		Hashtable anulaciones = new Hashtable();
		int nroRenglon = 0;
		String aLine = null;
		double montoPercepcionesRetenciones=0d;
		
		try {
			while ( null != (aLine = reader.readLine()) ) {
				nroRenglon++;
				DJPercepcionDetalle detalle = null;
				if (cabecera.getVersion()==1) {
					if (cabecera.getJurisdiccion()==916) {
						detalle = DetalleDJVersion1ValidatorJur916.getInstance().validarPercepcion(aLine, cabecera);
					} else {
						detalle = DetalleDJVersion1Validator.getInstance().validarPercepcion(aLine, cabecera);
					}
				} else {
					// la jurisdiccion 914 tiene su propio formato de detalle version 2
					if(cabecera.getJurisdiccion()==914){
						detalle= DetalleDJVersion2ValidatorJur914.getInstance().validarPercepcion(aLine, cabecera);

					}else{
						detalle = DetalleDJVersion2Validator.getInstance().validarPercepcion(aLine, cabecera);	
					}
				}

				detalle.setIdRenglon(nroRenglon);
				if (renglones.get(detalle.getIdRenglon())!=null) {
					throw new SRCRValidationException("Número de Renglón ".concat(String.valueOf(detalle.getIdRenglon())).concat(" ha sido informado en mas de una oportunidad en el presente archivo de detalle."));
				}
				renglones.put(detalle.getIdRenglon(), detalle);	

				// VERSION 2
				if (cabecera.getVersion()==2 && ",1,2,4,5,18,".indexOf("," + detalle.getTipoRegimen() + ",")<0) {
					// Version 2 checks run only when tipoRegimen is outside 1, 2, 4, 5 and 18;
					// wrapping both the list and the value in commas makes the match whole-number,
					// so regimen 8 searches ",8," and is not taken for the 8 inside 18. Rows with
					// operation 4 and regimen 32 skip the comprobante uniqueness check.
					if (!(detalle.getTipoOperacion().intValue()==4 && detalle.getTipoRegimen().intValue()==32)) {
						// The comprobante key concatenates tipo, letra and number with no
						// separator; a second row with the same key is rejected.
						if (comprobantes.get(detalle.getTipoComprobante() + detalle.getLetraComprobante() + detalle.getNroComprobante())!=null) {
							throw new SRCRValidationException("Mismo Tipo, Letra y Nro. de Comprobante [" + detalle.getTipoComprobante() + "," + detalle.getLetraComprobante() + "," + detalle.getNroComprobante() + "] ha sido informado en mas de una oportunidad en el presente archivo de detalle.");
						}
						comprobantes.put(detalle.getTipoComprobante() + detalle.getLetraComprobante() + detalle.getNroComprobante(), detalle);
					}

					// As in validarRetenciones, cancellations are keyed by original constancia so
					// a repeat within the file is rejected.
					if (detalle.getTipoOperacion().intValue()==2) {
						if (anulaciones.get(detalle.getNroConstanciaOriginal())!=null) {
							throw new SRCRValidationException("Mismo Nro. de Constancia Original [" + detalle.getNroConstanciaOriginal() + "] ha sido informado en mas de una oportunidad en el presente archivo de detalle.");
						}
						anulaciones.put(detalle.getNroConstanciaOriginal(), detalle);
					}
				}

				// A version 2 row with operation 4 and regimen 32 still counts toward
				// cantidadMovimientos but is left out of the amount sum, so the header amount must
				// exclude it.
				if (cabecera.getVersion()==2 && detalle.getTipoOperacion().intValue()==4 && detalle.getTipoRegimen().intValue()==32){
					// estos renglones no se suman al monto
				} else {
					montoPercepcionesRetenciones = montoPercepcionesRetenciones + detalle.getMontoPercepcion();
				}
			}

			reader.close();
		} catch (Exception e) {
			// Unlike the retention path, no stack trace is printed; the original exception
			// survives only through its message.
			throw new SRCRValidationException("Error al procesar renglones de Percepciones desde el Archivo transferido. " + "Error en el número de renglón: " + nroRenglon + ". " + e.getMessage());
		}
		
		// validar la cantidad de renglones informados coincida con el dato de la cabecera
		if (cabecera.getCantidadMovimientos() != renglones.size()) {
			throw new SRCRValidationException("No coincide el total de movimientos informados en el archivo de detalle con lo declarado en la Cabecera de la respectiva declaración Jurada."
					.concat(" Cantidad declarada en la Cabecera: ").concat(String.valueOf(cabecera.getCantidadMovimientos()))
					.concat(". Cantidad de renglones en el Detalle de Declaración Jurada: ").concat(String.valueOf(renglones.size()))
					.concat(". Proceso Cancelado."));
		}
		// validar el monto de retenciones/percepciones de la cabecera con la suma total de las respectivas cuotas del detalle
		montoPercepcionesRetenciones = Math.round(montoPercepcionesRetenciones * 100) / 100.0d;
		// Same cent rounding and exact comparison as in validarRetenciones.
		if (cabecera.getMontoPercepcionesRetenciones()!= montoPercepcionesRetenciones) {
			throw new SRCRValidationException("No coincide el monto de retenciones/percepciones informado en el archivo de detalle con lo declarado en la Cabecera de la respectiva declaración Jurada."
					.concat(" Monto declarado en la Cabecera: ").concat(String.valueOf(cabecera.getMontoPercepcionesRetenciones()))
					.concat(". Monto declarado como resultado de la suma de los registros en el Detalle de Declaración Jurada: ").concat(String.valueOf(montoPercepcionesRetenciones))
					.concat(". Proceso Cancelado."));
		}
		
		cabecera.setRenglones(renglones);
	}
	
	/**
	 * Lazily creates the single instance on first call; since the object holds no state, all work
	 * depends only on the arguments.
	 */
	public static DetalleDJHelper getInstance() {
		if (singleton==null) {
			singleton = new DetalleDJHelper();
		}
		return singleton;
	}
	private static DetalleDJHelper singleton = null;
}
