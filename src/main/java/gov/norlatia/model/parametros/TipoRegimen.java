/*
 * JPA entity for one regime-type parameter row. The row is identified by jurisdiction, obligation
 * type, regime type and the period it starts in. copy overwrites every field from another
 * instance, including the key fields. toString renders all fields, while getPkString renders only
 * the four key fields.
 */
package gov.norlatia.model.parametros;

import gov.norlatia.kernel.util.BasicFormatter;
import gov.norlatia.model.SRCRObject;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class TipoRegimen extends SRCRObject {
	private static final long serialVersionUID = 1L;
	
	@Id
	private Integer idJurisdiccion;
	@Id
	private char tipoObligacion;
	@Id
	private Integer tipoDeRegimen;
	private String descripcion;
	@Id
	private Integer periodoDesde;
	private Integer periodoHasta;
	private String esVigente;

    /*
     * Getters / Setters
     */
	public Integer getIdJurisdiccion() {
		return idJurisdiccion;
	}
	public void setIdJurisdiccion(Integer idJurisdiccion) {
		this.idJurisdiccion = idJurisdiccion;
	}

	public char getTipoObligacion() {
		return tipoObligacion;
	}
	public void setTipoObligacion(char tipoObligacion) {
		this.tipoObligacion = tipoObligacion;
	}

	public Integer getTipoDeRegimen() {
		return tipoDeRegimen;
	}
	public void setTipoDeRegimen(Integer tipoDeRegimen) {
		this.tipoDeRegimen = tipoDeRegimen;
	}

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Integer getPeriodoDesde() {
		return periodoDesde;
	}
	public void setPeriodoDesde(Integer periodoDesde) {
		this.periodoDesde = periodoDesde;
	}

	public Integer getPeriodoHasta() {
		return periodoHasta;
	}
	public void setPeriodoHasta(Integer periodoHasta) {
		this.periodoHasta = periodoHasta;
	}

	public String getEsVigente() {
		return esVigente;
	}
	public void setEsVigente(String esVigente) {
		this.esVigente = esVigente;
	}
	
	/*
    * copy
    */
    public void copy(SRCRObject from) {
    	// The cast throws ClassCastException when the argument is any other SRCRObject subtype.
    	// All seven fields are then assigned, so the receiver also takes over the source's key
    	// values.
    	TipoRegimen other = (TipoRegimen)from;

        this.idJurisdiccion = other.idJurisdiccion;
        this.tipoObligacion = other.tipoObligacion;
        this.tipoDeRegimen = other.tipoDeRegimen;
        this.descripcion = other.descripcion;
        this.periodoDesde = other.periodoDesde;
        this.periodoHasta = other.periodoHasta;
        this.esVigente = other.esVigente;
    }
    

    /*
     * toString
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();

		// The output starts with the fully qualified class name, followed by every field as
		// ",name=value" in declaration order.
		sb.append(this.getClass().getName()); 
		sb.append(",idJurisdiccion=" + BasicFormatter.nvl(this.idJurisdiccion));
		sb.append(",tipoObligacion=" + BasicFormatter.nvl(this.tipoObligacion));
		sb.append(",tipoDeRegimen=" + BasicFormatter.nvl(this.tipoDeRegimen));
		sb.append(",descripcion=" + BasicFormatter.nvl(this.descripcion));
		sb.append(",periodoDesde=" + BasicFormatter.nvl(this.periodoDesde));
		sb.append(",periodoHasta=" + BasicFormatter.nvl(this.periodoHasta));
		sb.append(",esVigente=" + BasicFormatter.nvl(this.esVigente));

		return sb.toString();
    }

	public String getPkString() {
		StringBuffer sb = new StringBuffer();

		sb.append(",idJurisdiccion=" + BasicFormatter.nvl(this.idJurisdiccion));
		sb.append(",tipoObligacion=" + BasicFormatter.nvl(this.tipoObligacion));
		sb.append(",tipoDeRegimen=" + BasicFormatter.nvl(this.tipoDeRegimen));
		sb.append(",periodoDesde=" + BasicFormatter.nvl(this.periodoDesde));

		return sb.toString();
	}
}
