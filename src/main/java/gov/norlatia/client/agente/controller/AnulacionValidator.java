package gov.norlatia.client.agente.controller;

import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.exception.SRCRValidationException;
import gov.norlatia.model.ccte.debito.DJRetencionDetalle;
import gov.norlatia.server.services.SelectServiceManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

/**
 * Entidad para verificar validez 
 * de las anulaciones.
 */
public class AnulacionValidator {
	
	/**
	 * Read only in the constructor, so a change to the system property takes effect only if it is
	 * set before the first getInstance call.
	 */
	private boolean anulacionValidatorEnabled = false;
	
	/**
	 * Only the exact lowercase value "true" enables validation; any other value or an absent
	 * property leaves it disabled.
	 */
	private AnulacionValidator() {
		String value = System.getProperty("norlatia.anulacion.validator.enabled");
		
		if(value!= null && value.equals("true")) {
			anulacionValidatorEnabled = true;
		}
	}

	private static Logger logger = Logger.getLogger(AnulacionValidator.class.getName());
	/**
	 * Consumes the table: matched entries are removed, so the caller's table holds only unmatched
	 * cancellations afterwards.
	 */
	public void validarRetencionesAnuladas(DJCabeceraBean cabecera, Hashtable anulaciones) {
		// Verifica cada anulacion contra la retencion original del mismo agente (por nro de constancia original).
		// Si alguna no se encuentra o su monto supera al original, se rechaza el archivo de detalle.
		if (anulacionValidatorEnabled) {
			if(!anulaciones.isEmpty()) {
				ArrayList nroConstanciaList = new ArrayList(anulaciones.keySet());
				// Looks back three months from the header month; month 2 gives -1, which wraps to
				// month 11 of the previous year.
				int mes = cabecera.getMes()-3;  // buscar tres meses para atras
				int anio = cabecera.getAnio();
				if (mes<1) {
					anio = anio-1; 
					mes = mes+12;
				}
				
				logger.info(
					"agente="+cabecera.getCuit()+
					", anio=" +cabecera.getAnio()+
					", mes="+ cabecera.getMes()+
					", anioCalculado="+anio+
					", mesCalculado="+mes);
					
				for(Object key:nroConstanciaList) {
					DJRetencionDetalle anulacion = (DJRetencionDetalle) anulaciones.get(key);
					logger.info("anulacion="+key+", "+anulacion.getCuitRetenido()+", "+anulacion.getMontoRetenido());
				}
				// The lookup receives every key at once; each original returned is matched back to
				// its cancellation by its constancia number.
				List<DJRetencionDetalle> detalleOriginalList = SelectServiceManager.getInstance().getListaParaCordoba(cabecera.getCuit(), anio, mes, nroConstanciaList);
				
				for(DJRetencionDetalle detalleOriginal : detalleOriginalList) {
					logger.info("detalle original encontrado="+detalleOriginal.getNroConstancia()+", "+detalleOriginal.getCuitRetenido()+", "+detalleOriginal.getMontoRetenido());
					DJRetencionDetalle anulacion = (DJRetencionDetalle)anulaciones.get(detalleOriginal.getNroConstancia());
					// An original filed again holds the same constancia; once one of them matched,
					// its cancellation is no longer in the table.
					if (anulacion == null) {
						continue;
					}
					// A cancellation may equal the original amount but not exceed it. Its amount is
					// negative, so it is compared without its sign.
					if (detalleOriginal.getMontoRetenido()<Math.abs(anulacion.getMontoRetenido())) {
						if (anulacionValidatorEnabled) {
							throw new SRCRValidationException("El monto para la anulacion con Nro. de Constancia Original [" + detalleOriginal.getNroConstancia() + "] ha sido informado con un monto mayor al de la retencion original.");
						}				
					}

					// A cancellation counts as found only when the retained CUIT also matches;
					// otherwise it stays in the table and the whole file is rejected below.
					if (detalleOriginal.getCuitRetenido().equals(anulacion.getCuitRetenido())) {
						anulaciones.remove(detalleOriginal.getNroConstancia());
					}
				}
				
				// Entries still present had no matching original, so any single one fails the
				// file.
				if(!anulaciones.isEmpty()) {
					
					for(Object anulacionId : anulaciones.keySet()) {
						logger.info("anulacion no encontrada="+anulacionId.toString());	
					}
					if (anulacionValidatorEnabled) {
						throw new SRCRValidationException("Anulacion no encontrada.");
					}
				}
			}

		}
	}
	public void validarPercepcionesAnuladas(DJCabeceraBean cabecera, Hashtable renglones) {
		// sin validacion para percepciones
	}
	
	public static synchronized AnulacionValidator getInstance() {
		if (singleton==null) {
			singleton = new AnulacionValidator();
		}
		return singleton;
	}
	private static AnulacionValidator singleton = null;
}
