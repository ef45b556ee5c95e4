/*
 * Turns one comma-separated perception line into a DJPercepcionDetalle and checks it against the
 * declaration header, throwing SRCRValidationException with a Spanish message at the first rule it
 * breaks. validarPercepcion first parses all 13 fields through the shared DetalleDJParser, then
 * checks them in a fixed order: ranges, CUIT, operation type, original constancia, date against
 * the header's month and tramo, amounts by operation type, the recomputed perception, jurisdiction
 * and regime. Lookups go to ParametrosHardcodedManager; the class keeps no state between calls and
 * is reached through getInstance.
 */
package gov.norlatia.client.agente.controller;

import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.exception.SRCRValidationException;
import gov.norlatia.kernel.util.CuitValidator;
import gov.norlatia.model.ccte.debito.DJPercepcionDetalle;
import gov.norlatia.model.parametros.TipoRegimen;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Valida los renglones de percepciones de la version 2 del Detalle de una DDJJ de la jurisdiccion
 * 914: el mismo formato de 13 campos y las reglas generales de DetalleDJVersion2Validator, sin las
 * reglas propias de los regímenes de Córdoba.
 */
public class DetalleDJVersion2ValidatorJur914
{
  /**
   * Private so that callers go through getInstance.
   */
  private DetalleDJVersion2ValidatorJur914() {}

  /**
   * Parses a 13-field perception line and validates it against the header. The first rule broken
   * throws SRCRValidationException.
   */
  public DJPercepcionDetalle validarPercepcion(String registro, DJCabeceraBean cabecera)
  {
    DJPercepcionDetalle r = new DJPercepcionDetalle();
    DetalleDJParser parser = DetalleDJParser.getInstance();
    // All 13 fields are parsed before any rule runs; the raw items list is kept because the
    // constancia length checks below measure the field's text, not a parsed value.
    List<String> items = parser.parseToList(registro, 13);

    r.setIdRenglon(parser.parseInt(items, 0, "Nro. de Renglón"));
    r.setTipoComprobante(parser.parseInt(items, 1, "Tipo de Comprobante"));
    r.setLetraComprobante(parser.parseString(items, 2, "Letra de Comprobante"));
    r.setNroComprobante(parser.parseLong(items, 3, "Nro. de Comprobante", 12));
    r.setCuitContribuyente(parser.parseLong(items, 4, "Cuit de Contribuyente"));
    r.setFechaPercepcion(parser.parseCalendar(items, 5, "Fecha de transacción"));
    r.setMontoSujeto(parser.parseDouble(items, 6, "Monto Sujeto a Percepción"));
    r.setAlicuota(parser.parseDouble(items, 7, "Alicuota"));
    r.setMontoPercepcion(parser.parseDouble(items, 8, "Monto percibido"));
    r.setTipoRegimen(parser.parseInt(items, 9, "Tipo de régimen"));
    // The jurisdiction code is not stored on the detail; it is only compared with the header and
    // used for the regime lookup.
    int idJur = parser.parseInt(items, 10, "Código de jurisdicción");
    r.setTipoOperacion(parser.parseInt(items, 11, "Tipo de operación"));
    r.setNroConstanciaOriginal(parser.parseString(items, 12, "Nro. de constancia original"));

    /* NRO. DE RENGLON */

    if (r.getIdRenglon() < 0)
      throw new SRCRValidationException("Nro. de Renglón inválido.");
    // Accepted line numbers run from 0 to 999999 inclusive.
    if (r.getIdRenglon() > 999999)
      throw new SRCRValidationException("Nro. de Renglón "+r.getIdRenglon()+" es mayor que el permitido.");

    // The comprobante type is looked up by its decimal text; a null answer means the type is
    // unknown.
    if (ParametrosHardcodedManager.getInstance().getTipoComprobantePercepcion(""+r.getTipoComprobante())==null)
      throw new SRCRValidationException("Tipo de Comprobante inválido. Verifique los valores permitidos "+
                                        "en el diseño de registro respectivo." );

    // Wrapping both sides in commas matches whole letters only: A becomes ,A, and is found, while
    // AB (,AB,) or an empty letter (,,) is not; the letters accepted are A, B, C, E, M, T and Z.
    if (",A,B,C,E,M,T,Z,".indexOf(","+r.getLetraComprobante()+",")<0)
      throw new SRCRValidationException("Letra de Comprobante inválida. Los valores permitidos son: A, B, C ");

    // Accepts any value from 0 through 999999999999, that is up to twelve digits.
    if ((r.getNroComprobante() < 0) || (r.getNroComprobante() > 999999999999L))
      throw new SRCRValidationException("Nro. de Comprobante inválido. Los valores permitidos son entre 1 y 999999999999. "+
                                        "Recuerde que el nro. de Comprobante incluye el punto de venta.");

    /* CUIT */

    if (!CuitValidator.getInstance().validarCuit(r.getCuitContribuyente()))
      throw new SRCRValidationException("Cuit de Contribuyente inválido.");

    /* TIPO DE OPERACION */

    if  ((r.getTipoOperacion() < 1) || (r.getTipoOperacion() > 4))
      throw new SRCRValidationException("Tipo de operación inválido. Los valores permitidos son 1, 2, 3, 4.");

    /* NRO DE CONSTANCIA (ORIGINAL) */

    if ((r.getTipoOperacion()==2) && (items.get(12).length()!=14))
      throw new SRCRValidationException("Nro. de constancia original inválido. Debe poseer 14 digitos.");
    // Operation type 2 needs a constancia of exactly 14 characters; every other type allows up to
    // 14, an empty field included. Length counts the raw text, so leading zeros count too.
    if ((r.getTipoOperacion()!=2) && (items.get(12).length()>14))
      throw new SRCRValidationException("Nro. de constancia original inválido. No puede poseer mas de 14 digitos.");

    /* FECHA DE TRANSACCION (PERCEPCION)  */

    if (r.getFechaPercepcion().getTime().getTime() < parser.parseDate("01/01/2000").getTime())
      throw new SRCRValidationException("Fecha de transacción menor que la permitida.");

    // The detail's month and the header's period are both reduced to a yyyymm number: 05/07/2019
    // formats as 201907, and a header with anio 2019 and mes 7 gives 2019*100+7 = 201907, so they
    // match.
    SimpleDateFormat mesSDF   = new SimpleDateFormat("yyyyMM");
    long mesDetalle = Long.parseLong(mesSDF.format(r.getFechaPercepcion().getTime()));
    long mesCabecera = (cabecera.getAnio() * 100) + cabecera.getMes();

    if (mesDetalle != mesCabecera)
      throw new SRCRValidationException("No se permite informar Fechas de Transacción con mes diferente al seleccionado en la cabcera"+
                                        " de la DDJJ." );

    // Tramo 1 takes days 1 to 15 and tramo 2 days 16 to the end of the month; any other tramo
    // value skips the day check.
    if (cabecera.getTramo()==1) {
      if (r.getFechaPercepcion().get(Calendar.DAY_OF_MONTH)>15)
        throw new SRCRValidationException("No se permite informar Fechas de Transacción fuera del tramo seleccionado en la cabcera"+
                                          " de la DDJJ." );
    }
    else if (cabecera.getTramo()==2) {
      if (r.getFechaPercepcion().get(Calendar.DAY_OF_MONTH)<16)
        throw new SRCRValidationException("No se permite informar Fechas de Transacción fuera del tramo seleccionado en la cabcera"+
                                          " de la DDJJ." );
    }

    /* MONTO SUJETO A PERCEPCION */

    if (r.getTipoOperacion()==4) {
      // Sign of the subject amount by operation type: type 4 must be above zero, type 2 below
      // zero, and types 1 and 3 zero or more.
      if (r.getMontoSujeto()<=0)
        throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser mayor que cero.");
    }
    else if (r.getTipoOperacion()==2) {
      if (r.getMontoSujeto() >= 0)
        throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser menor que cero.");
    }
    else {
      if (r.getMontoSujeto() < 0)
        throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser mayor o igual que cero.");
    }

    /* ALICUOTA */

    if (r.getTipoOperacion()==4) {
      // Type 4 must carry a rate of exactly zero; every other type takes a percentage from 0 to
      // 100 inclusive.
      if (r.getAlicuota().doubleValue()!=0)
        throw new SRCRValidationException("Alícuota inválida. Debe ser igual a cero.");
    }
    else {
      if (r.getAlicuota() < 0)
        throw new SRCRValidationException("Alícuota inválida. Debe ser mayor o igual que cero.");
      if (r.getAlicuota() > 100)
        throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual que cien.");
    }

    /* MONTO PERCEPCION */

    if ((r.getTipoOperacion()==1) && (r.getMontoPercepcion() < 0))
      throw new SRCRValidationException("Monto Percibido inválido. Debe ser mayor que cero.");

    // Type 4 must report zero and type 2 zero or less; types 1 and 3 fall through to the
    // recomputation in the else branch.
    if (r.getTipoOperacion()==4) {
      if (r.getMontoPercepcion().doubleValue()!=0)
        throw new SRCRValidationException("Monto Percibido inválido. Debe ser igual a cero.");
    }
    else if (r.getTipoOperacion()==2) {
      if (r.getMontoPercepcion() > 0)
        throw new SRCRValidationException("Monto Percibido inválido. Debe ser menor o igual que cero.");
    }
    else {
      // (alícuota/100) * |monto sujeto|, redondeado al centavo, con el signo del monto sujeto.
      BigDecimal _alicuota = new BigDecimal(String.valueOf(r.getAlicuota()));
      // Going through String.valueOf builds each BigDecimal from the double's printed form, e.g.
      // 101.0, rather than from its binary expansion.
      BigDecimal _montoSujeto = new BigDecimal(String.valueOf(Math.abs(r.getMontoSujeto())));
      // Amount times percentage equals the perception in cents, since the /100 of the rate and the
      // *100 to cents cancel; adding 0.5 and flooring rounds half up to a whole cent. Example:
      // 101.00 * 0.5 = 50.5, plus 0.5 is 51.0, floor 51, times 0.01 gives 0.51; 1000.00 * 3 gives
      // 30.00.
      BigDecimal redondeado = _montoSujeto.multiply(_alicuota).add(new BigDecimal(".5")).setScale(0, BigDecimal.ROUND_FLOOR);
      BigDecimal calculado = redondeado.multiply(new BigDecimal("0.01"));
      if (r.getMontoSujeto() < 0)
        calculado = calculado.negate();

      // Compares as doubles, so a reported 30.00 equals a computed 30.00 whatever the scale; the
      // message prints the computed value, e.g. 0.51.
      if (calculado.doubleValue() != r.getMontoPercepcion().doubleValue())
        throw new SRCRValidationException("Monto Percibido inválido. Debe ser igual a la siguiente fórmula: "+
          "(alícuota/100) * monto sujeto a percepción. "+
          "El Monto informado es: "+r.getMontoPercepcion()+" y el Monto a informar debería ser: "+calculado);
    }

    /* JURISDICCION  */

    if (cabecera.getJurisdiccion()!=idJur)
      throw new SRCRValidationException("La jurisdicción no es igual a la que está declarando en la cabecera de la DDJJ");

    /* TIPO DE REGIMEN */

    TipoRegimen tp = ParametrosHardcodedManager.getInstance().getTipoRegimen(idJur, 'P', r.getTipoRegimen(), mesDetalle);
    // The regime must exist for this jurisdiction, perception type 'P' and the detail's yyyymm
    // month; null means it is not valid for that period.
    if (tp == null)
      throw new SRCRValidationException("El campo [Tipo de Régimen de Percepción] no contiene un valor válido para "+
                                        "la jurisdicción y el período que está declarando" );
    return r;
  }


  /*********** SINGLETON *******************************************************************************/
  public static synchronized DetalleDJVersion2ValidatorJur914 getInstance()
  {
    // Created on first use; the method is synchronized so concurrent first calls share one
    // instance.
    if (singleton == null)
      singleton = new DetalleDJVersion2ValidatorJur914();
    return singleton;
  }

  /**
   * Holds the single instance once getInstance has run.
   */
  private static DetalleDJVersion2ValidatorJur914 singleton = null;
}
