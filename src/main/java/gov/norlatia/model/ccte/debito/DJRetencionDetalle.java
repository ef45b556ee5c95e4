/*
 * JPA entity for one detail row of identifier, date, amount and code fields, exposed through
 * getters and setters. The id and idRenglon fields are both marked @Id and are the same pair that
 * getPkString joins for SRCRObject's equals and hashCode. Rows sort by idRenglon through
 * compareTo, copy overwrites every field from another instance of this class, and toString lists
 * every field after the class name.
 */
package gov.norlatia.model.ccte.debito;

import gov.norlatia.kernel.util.BasicFormatter;
import gov.norlatia.model.SRCRObject;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class DJRetencionDetalle extends SRCRObject implements Comparable<DJRetencionDetalle> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Changing id or idRenglon changes getPkString and therefore the hash code, so neither should
	 * be set while the object sits in a hash-based collection.
	 */
	@Id
	private Long id;
	@Id
	private Integer idRenglon;
	private Integer origen;
	private Long nroComprobante;
	private Long cuitRetenido;
	private Integer tipoComprobante;
	private Integer tipoRegimen;
	private Calendar fechaRetencion;
	private Double montoSujeto;
	private Double alicuota;
	private Double montoRetenido;
	private Integer tipoOperacion;
	private Calendar fechaConstancia;
	private Long nroConstancia;
	/**
	 * Held as a Long here, unlike the String field of the same name in DJPercepcionDetalle, so
	 * code moving values between the two classes must convert them.
	 */
	private Long nroConstanciaOriginal;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getOrigen() {
		return origen;
	}
	public void setOrigen(Integer origen) {
		this.origen = origen;
	}
	public Long getNroComprobante() {
		return nroComprobante;
	}
	public void setNroComprobante(Long nroComprobante) {
		this.nroComprobante = nroComprobante;
	}
	public Long getCuitRetenido() {
		return cuitRetenido;
	}
	public void setCuitRetenido(Long cuitRetenido) {
		this.cuitRetenido = cuitRetenido;
	}
	public Integer getTipoComprobante() {
		return tipoComprobante;
	}
	public void setTipoComprobante(Integer tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}
	public Integer getTipoRegimen() {
		return tipoRegimen;
	}
	public void setTipoRegimen(Integer tipoRegimen) {
		this.tipoRegimen = tipoRegimen;
	}
	public Calendar getFechaRetencion() {
		return fechaRetencion;
	}
	public void setFechaRetencion(Calendar fechaRetencion) {
		this.fechaRetencion = fechaRetencion;
	}
	public Double getMontoSujeto() {
		return montoSujeto;
	}
	public void setMontoSujeto(Double montoSujeto) {
		this.montoSujeto = montoSujeto;
	}
	public Double getAlicuota() {
		return alicuota;
	}
	public void setAlicuota(Double alicuota) {
		this.alicuota = alicuota;
	}
	public Double getMontoRetenido() {
		return montoRetenido;
	}
	public void setMontoRetenido(Double montoRetenido) {
		this.montoRetenido = montoRetenido;
	}
	public Integer getIdRenglon() {
		return idRenglon;
	}
	public void setIdRenglon(Integer idRenglon) {
		this.idRenglon = idRenglon;
	}
	public Integer getTipoOperacion() {
		return tipoOperacion;
	}
	public void setTipoOperacion(Integer tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}
	public Calendar getFechaConstancia() {
		return fechaConstancia;
	}
	public void setFechaConstancia(Calendar fechaConstancia) {
		this.fechaConstancia = fechaConstancia;
	}
	public Long getNroConstancia() {
		return nroConstancia;
	}
	public void setNroConstancia(Long nroConstancia) {
		this.nroConstancia = nroConstancia;
	}
	public Long getNroConstanciaOriginal() {
		return nroConstanciaOriginal;
	}
	public void setNroConstanciaOriginal(Long nroConstanciaOriginal) {
		this.nroConstanciaOriginal = nroConstanciaOriginal;
	}
	
	/**
	 * Ascending order by idRenglon only: with this at 4 and other at 2 the first test matches and
	 * 1 is returned, so other sorts first. Equal line numbers give 0 whatever id holds, and a null
	 * idRenglon throws NullPointerException at intValue.
	 */
	public int compareTo(DJRetencionDetalle other){
		
		if(other.getIdRenglon().intValue() < this.getIdRenglon().intValue()){
			return 1;
		} else if (other.getIdRenglon().intValue() > this.getIdRenglon().intValue()){
			return -1;
		}else return 0;
	}

	@Override
	public void copy(SRCRObject from) 
	{
		// Throws ClassCastException for any other SRCRObject subclass; every field, including both
		// @Id fields, is then overwritten, so the target takes on the source's key and hash code.
		DJRetencionDetalle other = (DJRetencionDetalle)from;
		
		this.id = other.id;
		this.idRenglon = other.idRenglon;
		this.origen = other.origen;
		this.nroComprobante = other.nroComprobante;
		this.cuitRetenido = other.cuitRetenido;
		this.tipoComprobante = other.tipoComprobante;
		this.tipoRegimen = other.tipoRegimen;
		// Calendar fields are assigned by reference, so fechaRetencion and fechaConstancia end up
		// shared between the two instances.
		this.fechaRetencion = other.fechaRetencion;
		this.montoSujeto = other.montoSujeto;
		this.alicuota = other.alicuota;
		this.montoRetenido = other.montoRetenido;
		this.tipoOperacion = other.tipoOperacion;
		this.fechaConstancia = other.fechaConstancia;
		this.nroConstancia = other.nroConstancia;
		this.nroConstanciaOriginal = other.nroConstanciaOriginal;
	}	
	
	@Override
	public String toString() 
	{
		// Begins with the fully qualified class name and appends all fifteen fields as
		// comma-prefixed name=value pairs, each value passed through BasicFormatter.nvl.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getName());
		sb.append(",id=" + BasicFormatter.nvl(id));
		sb.append(",idRenglon=" + BasicFormatter.nvl(idRenglon));
		sb.append(",origen=" + BasicFormatter.nvl(origen));		
		sb.append(",nroComprobante=" + BasicFormatter.nvl(nroComprobante));
		sb.append(",cuitRetenido=" + BasicFormatter.nvl(cuitRetenido));
		sb.append(",tipoComprobante=" + BasicFormatter.nvl(tipoComprobante));
		sb.append(",tipoRegimen=" + BasicFormatter.nvl(tipoRegimen));
		sb.append(",fechaRetencion=" + BasicFormatter.nvl(fechaRetencion));
		sb.append(",montoSujeto=" + BasicFormatter.nvl(montoSujeto));
		sb.append(",alicuota=" + BasicFormatter.nvl(alicuota));
		sb.append(",montoRetenido=" + BasicFormatter.nvl(montoRetenido));
		sb.append(",tipoOperacion=" + BasicFormatter.nvl(tipoOperacion));
		sb.append(",fechaConstancia=" + BasicFormatter.nvl(fechaConstancia));
		sb.append(",nroConstancia=" + BasicFormatter.nvl(nroConstancia));
		sb.append(",nroConstanciaOriginal=" + BasicFormatter.nvl(nroConstanciaOriginal));
		
		return sb.toString();
	}
	

	@Override
	public String getPkString() 
	{
		// Builds the same comma-led id then idRenglon shape as DJPercepcionDetalle, with no class
		// name, so only these two field values distinguish keys.
		StringBuffer sb = new StringBuffer();
		sb.append(",id=" + BasicFormatter.nvl(id));
		sb.append(",idRenglon=" + BasicFormatter.nvl(idRenglon));
		return sb.toString();
	}
	
	
			
}
