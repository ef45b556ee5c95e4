package gov.norlatia.model.parametros;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Versión de DDJJ of a jurisdiction and obligation type, from periodoDesde to periodoHasta (yyyymm; a
 * null periodoHasta has no end).
 */
@Entity
public class JurisdiccionVersionDJ implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key is jurisdiction, obligation type and start period. periodoHasta is outside the key,
	 * so each new range is a new row.
	 */
	@Id
	private Integer idJurisdiccion;
	@Id
	private String tipoObligacion;
	@Id
	private Integer periodoDesde;
	/**
	 * Periods compare as plain numbers because they are yyyymm. For example, 201906 < 201907 and
	 * 201812 < 201901.
	 */
	private Integer periodoHasta;
	private Integer version;

	public Integer getIdJurisdiccion() {
		return idJurisdiccion;
	}

	public String getTipoObligacion() {
		return tipoObligacion;
	}

	public Integer getPeriodoDesde() {
		return periodoDesde;
	}

	public Integer getPeriodoHasta() {
		return periodoHasta;
	}

	public Integer getVersion() {
		return version;
	}
}
