/*
 * JPA entity holding one header record: an identifier (cuit), year and month, tramo, a
 * jurisdiction code with its description, a type with its description, a movement count, a total
 * amount with several separate amount components, a due date and a version number. Rows are keyed
 * by nroPresentacionAsignado, and the renglones table lives only in memory. All access goes
 * through plain getters and setters with no validation, so callers must keep the fields consistent
 * with each other.
 */
package gov.norlatia.client.agente.model;

import java.util.Calendar;
import java.util.Hashtable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class DJCabeceraBean {
	
	private long   cuit;
	private int    anio;
	private int    mes;
	private int    tramo;
	private int    jurisdiccion;
	private String descJurisdiccion;
	private String descTipo;
	private long   cantidadMovimientos;
	private double montoTotal;
	/**
	 * Not persisted, so an entity read back from the database has renglones null until a caller
	 * sets it again; the raw Hashtable has no declared key or value types.
	 */
	@Transient
	private Hashtable renglones;
	private String tipo;
	/**
	 * Primary key is the assigned presentation number, not cuit plus period; as a primitive long
	 * it is 0 until set.
	 */
	@Id
	private long nroPresentacionAsignado;
	
	/**
	 * These components are stored independently; nothing in this class derives montoTotal from
	 * them.
	 */
	private double montoPercepcionesRetenciones;
	private double montoPagosAnteriores;
	private double montoIntereses;
	private double montoSaldosFavorCtrib;
	private double montoOtrosConceptosMas;
	private double montoOtrosConceptosMenos;
	private Calendar fechaVto;
	private int version = 1;
	
	

	public long getCuit() {
		return cuit;
	}
	
	public void setCuit(long newCuit) {
		this.cuit = newCuit;
	}
	
	public void setAnio(int newAnio) {
		this.anio = newAnio;
	}
	
	public int getAnio() {
		return this.anio;
	}
	
	public void setMes(int newMes) {
		this.mes = newMes;
	}
	
	public int getMes() {
		return this.mes;
	}
	
	public void setTramo(int newTramo) {
		this.tramo = newTramo;
	}
	
	public int getTramo() {
		return this.tramo;
	}
	
	public void setJurisdiccion(int newJurisdiccion) {
		this.jurisdiccion = newJurisdiccion;
	}
	
	public int getJurisdiccion() {
		return jurisdiccion;
	}
	
	public void setDescJurisdiccion(String newDescJurisdiccion) {
		this.descJurisdiccion = newDescJurisdiccion;
	}
	
	public String getDescJurisdiccion() {
		return this.descJurisdiccion;
	}
	
	public void setDescTipo(String newDescTipo) {
		this.descTipo = newDescTipo;
	}
	
	public String getDescTipo() {
		return this.descTipo;
	}
	
	public void setCantidadMovimientos(long newCantidadMovimientos) {
		this.cantidadMovimientos = newCantidadMovimientos;
	}
	
	public long getCantidadMovimientos() {
		return this.cantidadMovimientos;
	}
	
	public void setMontoTotal(double newMontoTotal) {
		this.montoTotal = newMontoTotal;
	}
	
	public double getMontoTotal() {
		return this.montoTotal;
	}
	
	/**
	 * Keeps the caller's table by reference, so later changes to it through either side are
	 * shared.
	 */
	public void setRenglones(Hashtable newRenglones) {
		this.renglones = newRenglones;
	}
	
	
	public Hashtable getRenglones() {
		return this.renglones;
	}
	
	public void setTipo(String newTipo) {
		this.tipo = newTipo;
	}
	
	public String getTipo() {
		return this.tipo;
	}
	
	public void setNroPresentacionAsignado(long newNroPresentacionAsignado) {
		this.nroPresentacionAsignado = newNroPresentacionAsignado;
	}
	
	public long getNroPresentacionAsignado() {
		return this.nroPresentacionAsignado;
	}
	
	
	public void setMontoPercepcionesRetenciones(double newMontoPercepcionesRetenciones) {
		this.montoPercepcionesRetenciones = newMontoPercepcionesRetenciones;
	}
	
	public double getMontoPercepcionesRetenciones() {
		return this.montoPercepcionesRetenciones;
	}
	
	public void setMontoPagosAnteriores(double newMontoPagosAnteriores) {
		this.montoPagosAnteriores = newMontoPagosAnteriores;
	}
	
	public double getMontoPagosAnteriores() {
		return this.montoPagosAnteriores;
	}
	
	public void setMontoIntereses(double newMontoIntereses) {
		this.montoIntereses = newMontoIntereses;
	}
	
	public double getMontoIntereses() {
		return this.montoIntereses;
	}
	
	public void setMontoSaldosFavorCtrib(double newMontoSaldosFavorCtrib) {
		this.montoSaldosFavorCtrib = newMontoSaldosFavorCtrib;
	}
	
	public double getMontoSaldosFavorCtrib() {
		return this.montoSaldosFavorCtrib;
	}
	
	public void setMontoOtrosConceptosMas(double newMontoOtrosConceptosMas) {
		this.montoOtrosConceptosMas = newMontoOtrosConceptosMas; 
	}
	
	public double getMontoOtrosConceptosMas() {
		return this.montoOtrosConceptosMas;
	}
	
	public void setMontoOtrosConceptosMenos(double newMontoOtrosConceptosMenos) {
		this.montoOtrosConceptosMenos = newMontoOtrosConceptosMenos;
	}
	
	public double getMontoOtrosConceptosMenos() {
		return this.montoOtrosConceptosMenos;
	}
	
	public void setFechaVto(Calendar newFechaVto) {
		this.fechaVto = newFechaVto;
	}
	
	/**
	 * Returns the stored Calendar object itself, so changing it changes this entity's due date.
	 */
	public Calendar getFechaVto() {
		return fechaVto;
	}

	public int getVersion() {
		return this.version;
	}
	
	public void setVersion(int newVersion) {
		this.version = newVersion;
	}
	
}
