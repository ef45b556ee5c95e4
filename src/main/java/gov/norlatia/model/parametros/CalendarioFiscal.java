package gov.norlatia.model.parametros;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Fiscal calendar row of a period (anio, mes, tramo) for an obligation type and the last digit
 * of the CUIT.
 */
@Entity
public class CalendarioFiscal implements Serializable {
	/**
	 * The key spans all five fields. There is one row per year, month, tramo, obligation type and
	 * digit.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	private Integer anio;
	@Id
	private Integer mes;
	@Id
	private char tipoObligacion;
	@Id
	private Integer tramo;
	@Id
	private Integer digitoVerificador;

	public Integer getAnio() {
		return anio;
	}

	public Integer getMes() {
		return mes;
	}

	public char getTipoObligacion() {
		return tipoObligacion;
	}

	public Integer getTramo() {
		return tramo;
	}

	public Integer getDigitoVerificador() {
		return digitoVerificador;
	}
}
