/*
 * Checks one detail line of a sworn declaration (DDJJ) against its header and turns it into a
 * detail bean. validarRetencion handles withholding lines of 15 positional fields and
 * validarPercepcion handles collection lines of 13. Each one splits the raw record with
 * DetalleDJParser and copies fields by position into a new bean. It then applies the rules in a
 * fixed order, using the header's year, month, half-month tramo, jurisdiction and due date, plus
 * lookups in ParametrosHardcodedManager. The first broken rule throws SRCRValidationException with
 * a user-facing message; otherwise the filled bean is returned. Callers reach the class only
 * through the synchronized getInstance, and every call builds its own bean and date formatters, so
 * calls share no mutable state.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Provee métodos para validar los items que componen el Detalle de una DDJJ.
 */
public class DetalleDJVersion2Validator
{
  private static Logger logger = Logger.getLogger(DetalleDJVersion2Validator.class.getName());

  /**
   * Private so that callers obtain the shared instance through getInstance.
   */
  private DetalleDJVersion2Validator() {}

  /**
   * Fills a DJRetencionDetalle from the record, then runs the field checks top to bottom. Later
   * checks depend on earlier ones (for example the tipo de comprobante / tipo de operación
   * pairing), so the order matters. The bean is returned only when every rule passes.
   */
  public DJRetencionDetalle validarRetencion(String registro, DJCabeceraBean cabecera)
  {
    DJRetencionDetalle r = new DJRetencionDetalle();
    DetalleDJParser parser = DetalleDJParser.getInstance();
    // Indices 0 to 14 below map one-to-one to the positions of this list.
    List<String> items = parser.parseToList(registro, 15);

    long diaDesde;
    // The jurisdiction is kept in a local rather than in the bean; it is only compared against the
    // header and used as a key for the regime lookup.
    int idJur = 0;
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
    idJur = parser.parseInt(items, 10, "Código de jurisdicción");
    r.setTipoOperacion(parser.parseInt(items, 11, "Tipo de operación"));
    r.setFechaConstancia(parser.parseCalendar(items, 12, "Fecha de constancia"));
    r.setNroConstancia(parser.parseLong(items, 13, "Nro. de constancia", 14));
    // The parsed value is used for the zero check, while the raw text in items.get(14) is used for
    // the 14-character check. Because the raw text is measured, leading zeros count:
    // "00000000001234" passes and "1234" fails, although both parse to 1234.
    r.setNroConstanciaOriginal(parser.parseLong(items, 14, "Nro. de constancia original"));

    /* NRO. DE RENGLON */

    if (r.getIdRenglon() < 0)
      throw new SRCRValidationException("Nro. de Renglón inválido.");
    // Accepted line numbers are 0 to 999999 inclusive.
    if (r.getIdRenglon() > 999999)
      throw new SRCRValidationException("Nro. de Renglón "+r.getIdRenglon()+" es mayor que el permitido.");

    /* Origen del Comprobante */

    if (r.getOrigen() != 1)
      throw new SRCRValidationException("Orígen de Comprobante inválido. Debe ser igual a 1.");

    /* Tipo de Comprobante */

    if ((r.getTipoComprobante() < 1) || (r.getTipoComprobante() > 2))
      // Validar que sea igual a 1 o 2.
      throw new SRCRValidationException("Tipo de Comprobante inválido. Los valores permitidos son 1 o 2." );

    /* Nro. de Comprobante */

    if (r.getNroComprobante() != 0)
      // El nro. de comprobante debe ser igual a 0.
      throw new SRCRValidationException("Nro. de Comprobante inválido. Debe ser igual a cero.");

    /* CUIT */

    if (!CuitValidator.getInstance().validarCuit(r.getCuitRetenido()))
      throw new SRCRValidationException("Cuit de Contribuyente inválido.");

    /* TIPO DE OPERACION */

    if  ((r.getTipoOperacion() < 1) || (r.getTipoOperacion() > 4))
      throw new SRCRValidationException("Tipo de operación inválido. Los valores permitidos son 1, 2, 3, 4.");

    // Together with the range check above, comprobante 1 accepts operations 1, 3 and 4, and
    // comprobante 2 accepts only operation 2.
    if ((r.getTipoComprobante()==1) && (r.getTipoOperacion()==2))
      throw new SRCRValidationException("Tipo de operación no se corresponde con Tipo de Comprobante.");
    else if ((r.getTipoComprobante()==2) && (r.getTipoOperacion()!=2))
      throw new SRCRValidationException("Tipo de operación no se corresponde con Tipo de Comprobante.");

    /* NRO DE CONSTANCIA */

    if (r.getNroConstancia() > 99999999999999L)
      throw new SRCRValidationException("Nro. de constancia inválido. No puede tener mas de 14 digitos.");

    /* NRO DE CONSTANCIA (ORIGINAL) */

    if ((r.getTipoOperacion()==2) && (items.get(14).length()!=14))
      throw new SRCRValidationException("Nro. de constancia original inválido. Debe poseer 14 digitos.");
    // Only operation 2 may carry an original constancia number; every other operation must leave
    // it at zero.
    if ((r.getTipoOperacion()!=2) && (r.getNroConstanciaOriginal()!=0))
      // El nro. de constancia original debe ser igual a 0.
      throw new SRCRValidationException("Nro. de constancia original inválido. Debe ser igual a cero.");

    /* FECHA DE TRANSACCION (RETENCION)  */

    SimpleDateFormat mesSDF   = new SimpleDateFormat("yyyyMM");
    // Dates are formatted as yyyyMM or yyyyMMdd and parsed to long so they can be compared as
    // plain numbers, e.g. 15 March 2023 becomes 20230315. The formatters are created per call
    // rather than stored in a field, because SimpleDateFormat instances are not thread-safe.
    SimpleDateFormat diaSDF   = new SimpleDateFormat("yyyyMMdd");

    // Computes the first day of the month after the header month as yyyyMMdd. For example, 2023/12
    // rolls over to 20240101, and 2023/5 gives 20230601.
    if ((cabecera.getMes()+1) > 12)
      diaDesde = ((cabecera.getAnio()+1) * 10000) + 101;
    else
      diaDesde = ((cabecera.getAnio())   * 10000) + ((cabecera.getMes()+1) * 100) + 1;

    // Built as year*100+month, e.g. 2023 and 3 give 202303. It can only equal the formatter's MM
    // output (01 to 12) when getMes() is 1-based.
    long mesCabecera = (cabecera.getAnio() * 100) + cabecera.getMes();

    long diaTransaccion = Long.parseLong(diaSDF.format(r.getFechaRetencion().getTime()));
    long mesDetalle = Long.parseLong(mesSDF.format(r.getFechaRetencion().getTime()));
    // Today comes from the system clock in the default time zone.
    long diaHoy       = Long.parseLong(diaSDF.format(new Date()));
    long diaConstancia = Long.parseLong(diaSDF.format(r.getFechaConstancia().getTime()));
    long mesConstancia = Long.parseLong(mesSDF.format(r.getFechaConstancia().getTime()));

    long diaVencimiento = -1; // -1 si la cabecera no tiene fecha de vencimiento.
    if (cabecera.getFechaVto()!=null)
      diaVencimiento = Long.parseLong(diaSDF.format(cabecera.getFechaVto().getTime()));

    // A constancia dated after today is rejected for every operation type.
    if ((diaConstancia > diaHoy))
      throw new SRCRValidationException("La Fecha de Constancia no puede ser mayor que el día de hoy.");

    // For operation 1, the constancia may not be later than the header due date, and this is
    // checked only when a due date exists. For operation 3 the constancia must be strictly later
    // than the due date; when there is no due date, diaVencimiento is -1, so any real date passes.
    if (r.getTipoOperacion()==1) {
      if ((diaVencimiento!=-1) && (diaConstancia > diaVencimiento))
        throw new SRCRValidationException(
            "La Fecha de Constancia no puede ser mayor que la fecha de vencimiento del tramo seleccionado en la cabcera"+
            " de la DDJJ.");
    }
    else if (r.getTipoOperacion()==3) {
      if (diaConstancia <= diaVencimiento)
        throw new SRCRValidationException(
            "La Fecha de Constancia omitida no puede ser menor que la fecha de vencimiento del tramo seleccionado en la cabcera"+
            " de la DDJJ.");
    }

    // The transaction date must fall in the header's month, e.g. 20230320 has mesDetalle 202303.
    if (mesDetalle != mesCabecera)
      throw new SRCRValidationException("No se permite informar Fechas de Transacción con mes diferente al seleccionado en la cabcera"+
                                        " de la DDJJ." );

    // Tramo 1 allows days 1 to 15 and tramo 2 allows day 16 to month end. Any other tramo value
    // skips the day check.
    if (cabecera.getTramo()==1) {
      if (r.getFechaRetencion().get(Calendar.DAY_OF_MONTH)>15)
        throw new SRCRValidationException("No se permite informar Fechas de Transacción fuera del tramo seleccionado en la cabcera"+
                                          " de la DDJJ." );
    }
    else if (cabecera.getTramo()==2) {
      if (r.getFechaRetencion().get(Calendar.DAY_OF_MONTH)<16)
        throw new SRCRValidationException("No se permite informar Fecha de Transacción fuera del tramo seleccionado en la cabcera"+
                                          " de la DDJJ." );
    }

    /* MONTO SUJETO A RETENCION */

    if ((r.getTipoOperacion()==2) && (r.getMontoSujeto() >= 0))
      throw new SRCRValidationException("Monto Sujeto a Retención con signo inválido. Debe ser menor que cero.");

    /* ALICUOTA */

    if (r.getAlicuota() <= 0)
      throw new SRCRValidationException("Alícuota inválida. Debe ser mayor que cero.");
    if (r.getAlicuota() > 100)
      throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual que cien.");

    /* MONTO RETENIDO */

    if ((r.getTipoOperacion()==1) && (r.getMontoRetenido() < 0))
      throw new SRCRValidationException("Monto Retenido inválido. Debe ser mayor que cero.");
    // Operation 2 requires a strictly negative withheld amount, and operation 1 only rejects
    // negatives. Operations 3 and 4 are not sign-checked here.
    if ((r.getTipoOperacion()==2) && (r.getMontoRetenido() >= 0))
      throw new SRCRValidationException("Monto Retenido con signo inválido. Debe ser menor que cero.");

    // Calcular el Monto Retenido en base a la Alicuota y el Monto Sujeto a Retencion y v por ciento.
    BigDecimal _alicuota = new BigDecimal(String.valueOf(r.getAlicuota()));
    // The double is passed through String.valueOf so BigDecimal takes its short decimal text
    // instead of the exact binary expansion. The absolute value is used and the sign is reapplied
    // below.
    BigDecimal _montoSujeto = new BigDecimal(String.valueOf(Math.abs(r.getMontoSujeto())));
    BigDecimal result = _montoSujeto.multiply(_alicuota);
    // Redondeamos correctamente el valor calculado
    final int dcmls = 0; // cantidad de decimales
    // Adding 0.5 and flooring to scale 0 rounds the non-negative product half-up. Since the rate
    // is a percentage, the product is the amount in hundredths. Example: 1234.56 × 3.5 = 4320.96,
    // then +0.5 = 4321.46, then floor gives 4321, and ×0.01 gives 43.21.
    BigDecimal redondeado = result.add(new BigDecimal(".5")).setScale(dcmls, BigDecimal.ROUND_FLOOR);
    // Tenemos el valor redondeado, como si se lo multiplica por 100, entonces
    // Es necesario decolocar 2 lugares la coma decimal
    BigDecimal _calculado = redondeado.multiply(new BigDecimal("0.01"));
    // Ahora debemos tener en cuenta el signo del monto sujeto a retención
    BigDecimal calculado=null;
    // A negative subject amount gives a negative expected amount, e.g. -1234.56 at 3.5 expects
    // -43.21.
    if (r.getMontoSujeto() < 0)
      // Corresponde una retencion con signo negativo
      // por eso, negamos el valor calculado
      calculado = _calculado.negate();
    else
      // El importe de la retención es normal.
      calculado = _calculado;

    // Exact double equality with no tolerance, so the declared amount must round exactly as
    // computed above.
    if (calculado.doubleValue() != r.getMontoRetenido().doubleValue())
      throw new SRCRValidationException("Monto Retenido inválido. Debe ser igual a la siguiente fórmula: "+
        "(alícuota/100) * monto sujeto a retención. "+
        "El Monto informado es: "+r.getMontoRetenido()+" y el Monto a informar debería ser: "+calculado);

    /* JURISDICCION  */

    if (cabecera.getJurisdiccion()!=idJur)
      throw new SRCRValidationException("La jurisdicción no es igual a la que está declarando en la cabecera de la DDJJ");

    /* TIPO DE REGIMEN */

    if (r.getTipoComprobante() == 2) {
      // Los tipos de regímenes permitidos son 21, 22 o 23.
      if (",21,22,23,".indexOf(","+r.getTipoRegimen()+",")<0)
        throw new SRCRValidationException("El campo [Tipo de Régimen de Retención] no contiene un valor válido. "+
                                          "Debe ser igual a 21, 22 o 23." );
    }
    else {
      // Comprobante 2 only accepts regimes 21, 22 or 23, matched in a comma-delimited list so that
      // "2" cannot match inside "21". Other comprobantes are looked up by jurisdiction, kind 'R'
      // and the transaction month yyyyMM; a null result means the regime is not valid for that
      // period.
      TipoRegimen tp = ParametrosHardcodedManager.getInstance().getTipoRegimen(idJur, 'R', r.getTipoRegimen(), mesDetalle);
      if (tp == null)
        throw new SRCRValidationException("El campo [Tipo de Régimen de Retención] no contiene un valor válido para "+
                                          "la jurisdicción y el período que está declarando" );
    }

    return r;
  }

  /**
   * Fills a DJPercepcionDetalle from the 13-field record and checks it in the same style as
   * validarRetencion. Here the rules for amounts and rates branch on tipo de operación together
   * with regimes 26 and 32.
   */
  public DJPercepcionDetalle validarPercepcion(String registro, DJCabeceraBean cabecera)
  {
    DJPercepcionDetalle r = new DJPercepcionDetalle();
    DetalleDJParser parser = DetalleDJParser.getInstance();
    // Indices 0 to 12 below map to the positions of this list.
    List<String> items = parser.parseToList(registro, 13);

    long diaDesde;
    int idJur = 0;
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
    idJur = parser.parseInt(items, 10, "Código de jurisdicción");
    r.setTipoOperacion(parser.parseInt(items, 11, "Tipo de operación"));
    // Stored as text; below it is only checked for its character length in items.get(12).
    r.setNroConstanciaOriginal(parser.parseString(items, 12, "Nro. de constancia original"));

    /* NRO. DE RENGLON */

    if (r.getIdRenglon() < 0)
      throw new SRCRValidationException("Nro. de Renglón inválido.");
    // Accepted line numbers are 0 to 999999 inclusive.
    if (r.getIdRenglon() > 999999)
      throw new SRCRValidationException("Nro. de Renglón "+r.getIdRenglon()+" es mayor que el permitido.");

    // The comprobante type is validated by looking up its decimal text; a null result means the
    // type is not allowed.
    if (ParametrosHardcodedManager.getInstance().getTipoComprobantePercepcion(""+r.getTipoComprobante())==null)
      throw new SRCRValidationException("Tipo de Comprobante inválido. Verifique los valores permitidos "+
                                        "en el diseño de registro respectivo." );

    // The letter must match one whole entry between commas; for example an empty letter becomes
    // ",," and is not found.
    if (",A,B,C,E,M,T,Z,".indexOf(","+r.getLetraComprobante()+",")<0)
      throw new SRCRValidationException("Letra de Comprobante inválida. Los valores permitidos son: A, B, C ");

    // Accepts values from 0 to 999999999999, the largest 12-digit number.
    if ((r.getNroComprobante() < 0) || (r.getNroComprobante() > 999999999999L))
      throw new SRCRValidationException("Nro. de Comprobante inválido. Los valores permitidos son entre 1 y 999999999999. "+
                                        "Recuerde que el nro. de Comprobante incluye el punto de venta.");

    /* CUIT */

    if ((r.getTipoRegimen()==34) && (idJur==904)) {
      // Para el régimen 34 de la jurisdicción 904 solo se exige un número de al menos 7 digitos.
      if (r.getCuitContribuyente() < 1000000)
        throw new SRCRValidationException("Cuit de Contribuyente inválido.");
    }
    else {
      // Every case except regime 34 in jurisdiction 904 goes through full CUIT validation.
      if (!CuitValidator.getInstance().validarCuit(r.getCuitContribuyente()))
        throw new SRCRValidationException("Cuit de Contribuyente inválido.");
    }

    /* TIPO DE OPERACION */

    if  ((r.getTipoOperacion() < 1) || (r.getTipoOperacion() > 4))
      throw new SRCRValidationException("Tipo de operación inválido. Los valores permitidos son 1, 2, 3, 4.");

    // For operation 4 with regime 32, a 14-character original number is required only when both
    // amounts are negative. Otherwise, operation 2 requires exactly 14 characters, and the other
    // operations allow anything up to 14, including empty.
    if ((r.getTipoOperacion()==4) && (r.getTipoRegimen()==32)) {
      // Solo se exige el nro. de constancia original cuando ambos montos son negativos.
      if ((r.getMontoSujeto()<0) && (r.getMontoPercepcion()<0) && (items.get(12).length()!=14))
        throw new SRCRValidationException("Nro. de constancia original inválido. Debe poseer 14 digitos.");
    }
    else {
      /* NRO DE CONSTANCIA (ORIGINAL) */
      if ((r.getTipoOperacion()==2) && (items.get(12).length()!=14))
        throw new SRCRValidationException("Nro. de constancia original inválido. Debe poseer 14 digitos.");
      if ((r.getTipoOperacion()!=2) && (items.get(12).length()>14))
        // El nro. de constancia original No puede ser mayor que 14 digitos.
        throw new SRCRValidationException("Nro. de constancia original inválido. No puede poseer mas de 14 digitos.");
    }

    /* FECHA DE TRANSACCION (PERCEPCION)  */

    if (r.getFechaPercepcion().getTime().getTime() < parser.parseDate("01/01/2000").getTime())
      throw new SRCRValidationException("Fecha de transacción menor que la permitida.");

    // Created per call for the same thread-safety reason as in validarRetencion.
    SimpleDateFormat mesSDF   = new SimpleDateFormat("yyyyMM");
    SimpleDateFormat diaSDF   = new SimpleDateFormat("yyyyMMdd");

    // Same next-month computation as in validarRetencion, e.g. 2023/12 gives 20240101.
    if (cabecera.getMes() == 12)
      diaDesde = ((cabecera.getAnio()+1) * 10000) + 101;
    else
      diaDesde = ((cabecera.getAnio())   * 10000) + ((cabecera.getMes()+1) * 100) + 1;

    long mesDetalle = Long.parseLong(mesSDF.format(r.getFechaPercepcion().getTime()));
    long mesCabecera = (cabecera.getAnio() * 100) + cabecera.getMes();
    long diaDetalle = Long.parseLong(diaSDF.format(r.getFechaPercepcion().getTime()));

    // The transaction date must fall in the header month, compared as yyyyMM numbers.
    if (mesDetalle != mesCabecera)
      throw new SRCRValidationException("No se permite informar Fechas de Transacción con mes diferente al seleccionado en la cabcera"+
                                        " de la DDJJ." );

    // Tramo 1 allows days 1 to 15 and tramo 2 allows day 16 onward. Other tramo values skip this
    // check.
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
      if (r.getTipoRegimen()==32) {
        // With regime 32, operation 4 accepts a subject amount of either sign but not zero.
        if (r.getMontoSujeto().doubleValue()==0)
          throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser distinto de cero.");
      }
      else {
        // Every other regime under operation 4 needs a strictly positive subject amount.
        if (r.getMontoSujeto()<=0)
          throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser mayor que cero.");
      }
    }
    else if ((",1,3,".indexOf(","+r.getTipoOperacion()+",")>=0) && (r.getTipoRegimen()==26)) {
      // Regime 26 with operation 1 or 3 expects a fixed subject amount that depends on the header
      // period. For example, 2018/12 gives 201812, which is not above 201812 but is above 201705,
      // so 250 is required. A 2019/01 header requires 450, and 2017/05 or earlier requires 150.
      int periodo = (cabecera.getAnio() * 100) + cabecera.getMes();
      if (periodo > 201812) {
        if (r.getMontoSujeto().doubleValue()!=450)
          throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser igual a 450.");
      }
      else if (periodo > 201705) {
        if (r.getMontoSujeto().doubleValue()!=250)
          throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser igual a 250.");
      }
      else {
        if (r.getMontoSujeto().doubleValue()!=150)
          throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser igual a 150.");
      }
    }
    else if (r.getTipoOperacion()==2) {
      // Operation 2 requires a strictly negative subject amount.
      if (r.getMontoSujeto() >= 0)
        throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser menor que cero.");
    }
    else {
      // Operations 1 and 3 outside regime 26 require a subject amount of zero or more.
      if (r.getMontoSujeto() < 0)
        throw new SRCRValidationException("Monto sujeto a percepción inválido. Debe ser mayor o igual que cero.");
    }

    /* ALICUOTA */

    if ((r.getTipoOperacion() == 4) && (r.getTipoRegimen()==32)) {
      // The order of these branches matters: the operation 4 with regime 32 case must be tested
      // before the general operation 4 case, which requires a zero rate.
      if (r.getAlicuota() <= 0)
        throw new SRCRValidationException("Alícuota inválida. Debe ser mayor que cero.");
    }
    else if (r.getTipoOperacion()==4) {
      if (r.getAlicuota().doubleValue()!=0)
        throw new SRCRValidationException("Alícuota inválida. Debe ser igual a cero.");
    }
    else if ((",1,3,".indexOf(","+r.getTipoOperacion()+",")>=0) && (r.getTipoRegimen()==26)) {
      // For regime 26 the rate is a whole multiplier rather than a percentage, so it only needs to
      // be an integer and has no 0 to 100 range.
      if (!isInteger(r.getAlicuota()))
        throw new SRCRValidationException("Alícuota inválida. Debe ser un número entero.");
    }
    else {
        // Resto de los casos
        if (r.getAlicuota() < 0)
          throw new SRCRValidationException("Alícuota inválida. Debe ser mayor o igual que cero.");
        if (r.getAlicuota() > 100)
          throw new SRCRValidationException("Alícuota inválida. Debe ser menor o igual que cien.");
    }

    /* MONTO PERCEPCION */

    if ((r.getTipoOperacion()==1) && (r.getMontoPercepcion() < 0))
      throw new SRCRValidationException("Monto Percibido inválido. Debe ser mayor que cero.");

    // This branch order matches the rate checks above: operation 4 with regime 32 needs a nonzero
    // amount, while any other operation 4 needs exactly zero.
    if ((r.getTipoOperacion() == 4) && (r.getTipoRegimen()==32)) {
      if (r.getMontoPercepcion().doubleValue()==0)
        throw new SRCRValidationException("Monto Percibido inválido. Debe ser distinto de cero.");
    }
    else if  (r.getTipoOperacion()==4) {
      if (r.getMontoPercepcion().doubleValue()!=0)
        throw new SRCRValidationException("Monto Percibido inválido. Debe ser igual a cero.");
    }
    else if (r.getTipoOperacion()==2) {
      // Operation 2 allows zero or negative collected amounts.
      if (r.getMontoPercepcion() > 0)
        throw new SRCRValidationException("Monto Percibido inválido. Debe ser menor o igual que cero.");
    }
    else if ((",1,3,".indexOf(","+r.getTipoOperacion()+",")>=0) && (r.getTipoRegimen()==26)) {
        // Calcular el Monto Percibido en base a la Alicuota y el Monto Sujeto a Percepcion, sin dividir por cien.
        BigDecimal _alicuota = new BigDecimal(String.valueOf(r.getAlicuota()));
        BigDecimal _montoSujeto = new BigDecimal(String.valueOf(Math.abs(r.getMontoSujeto())));
        BigDecimal result = _montoSujeto.multiply(_alicuota);
        // Redondeamos correctamente el valor calculado
        final int dcmls = 0; // cantidad de decimales
        // Half-up rounding to a whole number, without the percentage shift. Example: 450 × 2 =
        // 900, then +0.5 = 900.5, and floor gives 900, so the collected amount must be 900.
        BigDecimal redondeado = result.add(new BigDecimal(".5")).setScale(dcmls, BigDecimal.ROUND_FLOOR);
        // Ahora debemos tener en cuenta el signo del monto sujeto a percepción
        BigDecimal calculado=null;
        if (r.getMontoSujeto() < 0)
          // Corresponde una percepcion con signo negativo
          // por eso, negamos el valor calculado
          calculado = redondeado.negate();
        else
          // El importe de la percepción es normal.
          calculado = redondeado;

        // Exact double comparison with no tolerance.
        if (calculado.doubleValue() != r.getMontoPercepcion().doubleValue())
          throw new SRCRValidationException("Monto Percibido inválido. Debe ser igual a la siguiente fórmula: "+
            "alícuota * monto sujeto a percepción. "+
            "El Monto informado es: "+r.getMontoPercepcion()+" y el Monto a informar debería ser: "+calculado);
    }
    else {
        // Calcular el Monto Percibido en base a la Alicuota y el Monto Sujeto a Percepcion y v por ciento.
        BigDecimal _alicuota = new BigDecimal(String.valueOf(r.getAlicuota()));
        // This branch is reached only for operations 1 and 3 outside regime 26. It uses the same
        // percentage rounding as the withholding, e.g. 1000 at 2.5 gives 2500.5 floored to 2500,
        // then ×0.01 gives 25.00.
        BigDecimal _montoSujeto = new BigDecimal(String.valueOf(Math.abs(r.getMontoSujeto())));
        BigDecimal result = _montoSujeto.multiply(_alicuota);
        // Redondeamos correctamente el valor calculado
        final int dcmls = 0; // cantidad de decimales
        BigDecimal redondeado = result.add(new BigDecimal(".5")).setScale(dcmls, BigDecimal.ROUND_FLOOR);
        // Tenemos el valor redondeado, como si se lo multiplica por 100, entonces
        // Es necesario decolocar 2 lugares la coma decimal
        BigDecimal _calculado = redondeado.multiply(new BigDecimal("0.01"));
        // Ahora debemos tener en cuenta el signo del monto sujeto a percepción
        BigDecimal calculado=null;
        if (r.getMontoSujeto() < 0)
          // Corresponde una percepcion con signo negativo
          // por eso, negamos el valor calculado
          calculado = _calculado.negate();
        else
          // El importe de la percepción es normal.
          calculado = _calculado;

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
    // The regime is looked up by jurisdiction, kind 'P' and the transaction month yyyyMM; null
    // means it is not valid for that period.
    if (tp == null)
      throw new SRCRValidationException("El campo [Tipo de Régimen de Percepción] no contiene un valor válido para "+
                                        "la jurisdicción y el período que está declarando" );
    return r;
  }

  /**
   * Compares the truncated int with the double: 3.0 gives true and 3.5 gives false. Values beyond
   * the int range saturate in intValue and give false.
   */
  private boolean isInteger(Double d) {
    return d.intValue()==d.doubleValue();
  }


  /*********** SINGLETON *******************************************************************************/
  public static synchronized DetalleDJVersion2Validator getInstance()
  {
    // Lazily creates the single instance; because the method is synchronized on the class,
    // concurrent first calls cannot create two instances.
    if (singleton == null)
      singleton = new DetalleDJVersion2Validator();
    return singleton;
  }

  /**
   * Holds the shared instance and is only assigned inside getInstance.
   */
  private static DetalleDJVersion2Validator singleton = null;
}
