/*
 * Plain data holder for one detail row, carrying identifier, date, amount and code fields through
 * getters and setters. Rows sort by idRenglon through compareTo, while SRCRObject's equals and
 * hashCode see only the id and idRenglon pair that getPkString joins. The copy method overwrites
 * every field from another instance of this class, and toString lists every field after the class
 * name.
 */
package gov.norlatia.model.ccte.debito;

import gov.norlatia.kernel.util.BasicFormatter;
import gov.norlatia.model.SRCRObject;

import java.util.Calendar;

public class DJPercepcionDetalle extends SRCRObject implements Comparable<DJPercepcionDetalle> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Together with idRenglon this is the only input to getPkString, so changing either after the
	 * object is placed in a hash-based collection leaves it under a stale hash.
	 */
	private Long id;
	private Integer idRenglon;
	private Integer tipoComprobante;
	private String letraComprobante;
	private Long nroComprobante;
	private Long cuitContribuyente;
	private Calendar fechaPercepcion;
	private Double montoSujeto;
	private Double alicuota;
	private Double montoPercepcion;
	private Integer tipoRegimen;
	private Integer tipoOperacion;
	private String nroConstanciaOriginal;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getLetraComprobante() {
		return letraComprobante;
	}
	public void setLetraComprobante(String letraComprobante) {
		this.letraComprobante = letraComprobante;
	}
	public Integer getIdRenglon() {
		return idRenglon;
	}
	public void setIdRenglon(Integer idRenglon) {
		this.idRenglon = idRenglon;
	}
	public Long getNroComprobante() {
		return nroComprobante;
	}
	public void setNroComprobante(Long nroComprobante) {
		this.nroComprobante = nroComprobante;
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
	public Long getCuitContribuyente() {
		return cuitContribuyente;
	}
	public void setCuitContribuyente(Long cuitContribuyente) {
		this.cuitContribuyente = cuitContribuyente;
	}
	public Calendar getFechaPercepcion() {
		return fechaPercepcion;
	}
	public void setFechaPercepcion(Calendar fechaPercepcion) {
		this.fechaPercepcion = fechaPercepcion;
	}
	public Double getMontoSujeto() {
		return montoSujeto;
	}
	public void setMontoSujeto(Double montosujeto) {
		this.montoSujeto = montosujeto;
	}
	public Double getAlicuota() {
		return alicuota;
	}
	public void setAlicuota(Double alicuota) {
		this.alicuota = alicuota;
	}
	public Double getMontoPercepcion() {
		return montoPercepcion;
	}
	public void setMontoPercepcion(Double montoPercepcion) {
		this.montoPercepcion = montoPercepcion;
	}
	public Integer getTipoOperacion() {
		return tipoOperacion;
	}
	public void setTipoOperacion(Integer tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}
	public String getNroConstanciaOriginal() {
		return nroConstanciaOriginal;
	}
	public void setNroConstanciaOriginal(String nroConstanciaOriginal) {
		this.nroConstanciaOriginal = nroConstanciaOriginal;
	}
	
	/**
	 * Orders rows ascending by idRenglon alone: with this at 3 and other at 5 the second test
	 * matches and -1 is returned, putting this first. A null idRenglon on either side throws
	 * NullPointerException at intValue.
	 */
	public int compareTo(DJPercepcionDetalle other){
		
		if(other.getIdRenglon().intValue() < this.getIdRenglon().intValue()){
			return 1;
		} else if (other.getIdRenglon().intValue() > this.getIdRenglon().intValue()){
			return -1;
		}else return 0;
	}
	
	@Override
	public void copy(SRCRObject from) 
	{
		// The cast throws ClassCastException when from is any other SRCRObject subclass, and a
		// null from fails on the first field read.
		DJPercepcionDetalle other = (DJPercepcionDetalle)from;
		
		this.id = other.id;
		this.idRenglon = other.idRenglon;
		this.letraComprobante = other.letraComprobante;
		this.nroComprobante = other.nroComprobante;
		this.tipoComprobante = other.tipoComprobante;
		this.tipoRegimen = other.tipoRegimen;
		this.cuitContribuyente = other.cuitContribuyente;
		// Field assignments share references rather than duplicating them, so the Calendar is the
		// same object in both instances and changing it through one is seen by the other.
		this.fechaPercepcion = other.fechaPercepcion;
		this.montoSujeto =other.montoSujeto;
		this.alicuota = other.alicuota;
		this.montoPercepcion = other.montoPercepcion;
		this.tipoOperacion = other.tipoOperacion;
		this.nroConstanciaOriginal = other.nroConstanciaOriginal;
	}
	
	@Override
	public String toString() 
	{
		// Starts with the fully qualified class name, then appends each field as a comma-prefixed
		// name=value pair with the value passed through BasicFormatter.nvl.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getName());
		sb.append(",id=" + BasicFormatter.nvl(id));
		sb.append(",idRenglon=" + BasicFormatter.nvl(idRenglon));
		sb.append(",letraComprobante=" + BasicFormatter.nvl(letraComprobante));
		sb.append(",nroComprobante=" + BasicFormatter.nvl(nroComprobante));
		sb.append(",tipoComprobante=" + BasicFormatter.nvl(tipoComprobante));
		sb.append(",tipoRegimen=" + BasicFormatter.nvl(tipoRegimen));
		sb.append(",cuitContribuyente=" + BasicFormatter.nvl(cuitContribuyente));
		sb.append(",fechaPercepcion=" + BasicFormatter.nvl(fechaPercepcion));
		sb.append(",montoSujeto=" + BasicFormatter.nvl(montoSujeto));
		sb.append(",alicuota=" + BasicFormatter.nvl(alicuota));
		sb.append(",montoPercepcion=" + BasicFormatter.nvl(montoPercepcion));
		sb.append(",tipoOperacion=" + BasicFormatter.nvl(tipoOperacion));
		sb.append(",nroConstanciaOriginal=" + BasicFormatter.nvl(nroConstanciaOriginal));
		return sb.toString();
	}
	

	@Override
	public String getPkString() 
	{
		// Unlike toString, the key omits the class name and begins with a comma, so for two rows
		// it matters only whether their id and idRenglon render the same through nvl.
		StringBuffer sb = new StringBuffer();
		sb.append(",id=" + BasicFormatter.nvl(id));
		sb.append(",idRenglon=" + BasicFormatter.nvl(idRenglon));
		return sb.toString();
	}
	
	
	
}
