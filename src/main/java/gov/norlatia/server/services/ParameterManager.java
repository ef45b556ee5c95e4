/*
 * Caches reference tables read through JPA for the tax-collection server, serving lookups of
 * descriptions, calendars, regimes and per-period settings. Each table is a static Hashtable,
 * filled on first use by a getter that calls a private loader, which in turn calls findAllByClass.
 * The tables are shared by every instance and every thread. refresh drops all of them, and the
 * payment-enabled checks drop only the control table, so the next access reloads from the
 * database. The one exception is the CUIT-based calendar lookup, which queries the database on
 * every call instead of using the cache. Entity managers come from a thread-local helper, so loads
 * run on the calling thread's persistence context.
 */
package gov.norlatia.server.services;

import gov.norlatia.kernel.db.SRCRDBThreadLocalHelper;
import gov.norlatia.model.parametros.CalendarioFiscal;
import gov.norlatia.model.parametros.ConceptoCtaCte;
import gov.norlatia.model.parametros.ConceptoPago;
import gov.norlatia.model.parametros.Control;
import gov.norlatia.model.parametros.Jurisdiccion;
import gov.norlatia.model.parametros.JurisdiccionTipoTramo;
import gov.norlatia.model.parametros.JurisdiccionVersionDJ;
import gov.norlatia.model.parametros.TipoComprobantePercepcion;
import gov.norlatia.model.parametros.TipoComprobanteRetencion;
import gov.norlatia.model.parametros.TipoPago;
import gov.norlatia.model.parametros.TipoRegimen;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class ParameterManager {
	private static Logger logger = Logger.getLogger(ParameterManager.class.getName());

	/**
	 * Set once by getInstance. Because the tables below are static, any other instance created
	 * through the implicit public constructor still reads and clears the same cached data.
	 */
	private static ParameterManager instance = null;

    

    //=============================================================================================
    // Hashtables
    //=============================================================================================

    private static Hashtable conceptosCtaCte = null;
    /**
     * Each table is null until its getter first runs. A null value means "load on next access",
     * and refresh relies on that to force a reload.
     */
    private static Hashtable conceptosPago = null;
    private static Hashtable calendariosFiscales = null;
    private static Hashtable tipoRegimenes = null;
    private static Hashtable jurisdicciones = null;
    private static Hashtable tipoComprobanteRetenciones = null;
    private static Hashtable tipoComprobantePercepciones = null;
    private static Hashtable tipoPagos = null;
    private static Hashtable controles = null;
    /**
     * These two tables are keyed by jurisdiction:obligation:periodoDesde. The period lookups do
     * not use those keys; they scan the values instead.
     */
    private static Hashtable<String,JurisdiccionTipoTramo> jurisdiccionTipoTramoCollection = null;
    private static Hashtable<String,JurisdiccionVersionDJ> jurisdiccionVersionDJCollection = null;


    //=============================================================================================
    // Functions
    //=============================================================================================

    public String getDescripcionTipoObligacion(String tipoObligacion) {
    	// A null argument gives null and exactly "P" gives "Percepciones". Every other value,
    	// including "" or lowercase "p", gives "Retenciones".
    	if (tipoObligacion == null)
    		return null;
    	else if(tipoObligacion.equals("P"))
    		return "Percepciones";
    	else
    		return "Retenciones";
    }

    /**
     * The verification digit is the last decimal digit of the CUIT. For example, cuit 20123456786
     * becomes "20123456786", so dv is 6. That digit joins the obligation type, year, month and
     * tramo as query filters.
     */
    public CalendarioFiscal getCalendarioFiscalByCuitTipoObligacionAnioMesTramo(long cuit, char tipoObligacion, int anio, int mes, int tramo) throws Exception {
    	EntityManager em = getEntityManager();

    	// the last digit of the CUIT is its verification digit
    	String cuitString = "" + cuit;
    	Integer dv = new Integer(cuitString.substring(cuitString.length()-1, cuitString.length()));

    	String sql = "from CalendarioFiscal model where model.tipoObligacion = :tipoObligacion and model.anio = :anio and model.mes = :mes and model.tramo = :tramo and model.digitoVerificador = :digitoVerificador";
    	Query query = em.createQuery(sql);
    	query.setParameter("tipoObligacion", tipoObligacion);
    	query.setParameter("anio", anio);
    	query.setParameter("mes", mes);
    	query.setParameter("tramo", tramo);
    	query.setParameter("digitoVerificador", dv);
    	// With no match the result is null. With several matches the first row returned is used,
    	// and the query specifies no ordering.
    	List list = query.getResultList();
    	if (list == null || list.isEmpty())
    		return null;
    	else
    		return (CalendarioFiscal)(list.get(0));
    }

    public boolean isPagoElectronicoWebEnabled() {
    	// Clearing the static control table makes getValorControlByNombre reload it. As a result,
    	// every call of this check reads all Control rows from the database, so a flag change
    	// takes effect without calling refresh.
    	this.controles = null;
    	String s = this.getValorControlByNombre("SRCR_PAGO_ELECTRONICO_WEB_ENABLED");
    	// Only a value equal to "TRUE", ignoring case, enables the feature. A missing control or
    	// any other value yields false.
    	if (s != null && s.equalsIgnoreCase("TRUE")) {
    		return true;
    	}
    	return false;
    }

    public boolean isPagoElectronicoJobEnabled() {
    	this.controles = null;
    	String s = this.getValorControlByNombre("SRCR_PAGO_ELECTRONICO_JOB_ENABLED");
    	if (s != null && s.equalsIgnoreCase("TRUE")) {
    		return true;
    	}
    	return false;
    }

    public String getValorControlByNombre(String nombre){
    	String s = null;

    	// Controls are keyed by their nombre exactly as stored, so the lookup is case-sensitive.
    	// An unknown name gives null.
    	Control model = (Control)getControles().get(nombre);
    	if (model != null)
    		s = model.getValor();

    	return s;
    }

    public String getDescripcionJurisdiccionById(int id){
    	String s = null;

    	// The int id is turned into its decimal string to match the "" + getId() keys built by the
    	// loader. For example, 7 looks up "7". An unknown id returns null.
    	Jurisdiccion model = (Jurisdiccion)getJurisdicciones().get("" + id);
    	if (model != null)
    		s = model.getDescripcion();

    	return s;
    }

    public String getDescripcionTipoPagoById(long id){
    	String s = null;

    	// A long id concatenates the same way; for example, 5L gives "5", which matches the
    	// loader's key.
    	TipoPago model = (TipoPago)getTipoPagos().get("" + id);
    	if (model != null)
    		s = model.getDescripcion();

    	return s;
    }

    public String getDescripcionTipoComprobantePercepcionById(int id){
    	String s = null;

    	TipoComprobantePercepcion model = (TipoComprobantePercepcion)getTipoComprobantePercepciones().get("" + id);
    	if (model != null)
    		s = model.getDescripcion();

    	return s;
    }

    public String getDescripcionTipoComprobanteRetencionById(int id){
    	String s = null;

    	TipoComprobanteRetencion model = (TipoComprobanteRetencion)getTipoComprobanteRetenciones().get("" + id);
    	if (model != null)
    		s = model.getDescripcion();

    	return s;
    }

    public Jurisdiccion getJurisdiccionById(int id){
    	return (Jurisdiccion)getJurisdicciones().get("" + id);
    }

    public ConceptoCtaCte getConceptoCtaCteById(long id){
        return (ConceptoCtaCte)getConceptosCtaCte().get("" + id);
    }

    public ConceptoPago getConceptoPagoById(long id){
        return (ConceptoPago)getConceptosPago().get("" + id);
    }

    public CalendarioFiscal getCalendarioFiscalByAnioMesTipoAdhecionTramo(int anio, int mes, char tipoObligacion, int tramo){
        // The key format is anio:mes:tipoObligacion:tramo, the same as in loadCalendariosFiscales.
        // For example, month 3, obligation 'P' and tramo 1 produce "<anio>:3:P:1". The
        // verification digit is not part of this key, so rows that differ only in that digit
        // collapse into whichever one was loaded last.
        return (CalendarioFiscal)getCalendariosFiscales().get(anio + ":" + mes + ":" + tipoObligacion + ":" + tramo);
    }

    public TipoRegimen getTipoRegimenByJurisdiccionTipoAdhecionTipoRegimen(int jurisdiccion, char tipoObligacion, int tipoRegimen){
        // The key is jurisdiccion:tipoObligacion:tipoRegimen; for example, 3, 'R' and 12 give
        // "3:R:12". periodoDesde is not included even though it is an @Id of TipoRegimen, so rows
        // that differ only in period keep just the last one loaded.
        return (TipoRegimen)getTipoRegimenes().get(jurisdiccion + ":" + tipoObligacion + ":" + tipoRegimen);
    }
    
    public Integer getTipoTramoByJurisdiccionPeriodo(int jurisdiccion, String tipoObligacion, int periodo){
    	// Every row is scanned and the first match in Hashtable iteration order is returned; that
    	// order is unspecified. Both period bounds are inclusive, and a null periodoHasta leaves
    	// the range open-ended. For example, period 5 matches desde 3 with hasta null, and it also
    	// matches desde 5 with hasta 5. A null tipoObligacion throws NullPointerException at
    	// equals.
    	Iterator i = getJurisdiccionTipoTramoCollection().values().iterator();
    	JurisdiccionTipoTramo model = null;
    	while (i.hasNext()){
    		model = (JurisdiccionTipoTramo) i.next();
    		if ((jurisdiccion == model.getIdJurisdiccion().intValue()) && tipoObligacion.equals(model.getTipoObligacion()) && (periodo >= model.getPeriodoDesde().intValue()) && (model.getPeriodoHasta() == null || periodo <= model.getPeriodoHasta().intValue()))
    			return model.getIdTipoTramo();
    	}
    	
    	return null;
    }
    
    public Integer getVersionDJByJurisdiccionTipoObligacionPeriodo(int jurisdiccion, String tipoObligacion, int periodo){
    	// Uses the same matching as getTipoTramoByJurisdiccionPeriodo: inclusive bounds, an open
    	// end when periodoHasta is null, and the first match in iteration order. It returns the
    	// row's version, or null when nothing matches.
    	Iterator i = getJurisdiccionVersionDJCollection().values().iterator();
    	JurisdiccionVersionDJ model = null;
    	while (i.hasNext()){
    		model = (JurisdiccionVersionDJ) i.next();
    		if ((jurisdiccion == model.getIdJurisdiccion().intValue()) && tipoObligacion.equals(model.getTipoObligacion()) && (periodo >= model.getPeriodoDesde().intValue()) && (model.getPeriodoHasta() == null || periodo <= model.getPeriodoHasta().intValue()))
    			return model.getVersion();
    	}
    	
    	return null;
    }

    //=============================================================================================
    // Hashtables
    //=============================================================================================

    public Hashtable getTipoPagos() {
    	// Lazy loading without a lock means two threads arriving first may each run the loader.
    	// Whichever assignment comes last is the table that stays cached.
    	if (tipoPagos == null)
    		tipoPagos = loadTipoPagos();
        return tipoPagos;
    }

    public Hashtable getTipoComprobantePercepciones() {
    	if (tipoComprobantePercepciones == null)
    		tipoComprobantePercepciones = loadTipoComprobantePercepciones();
        return tipoComprobantePercepciones;
    }

    public Hashtable getTipoComprobanteRetenciones() {
    	if (tipoComprobanteRetenciones == null)
    		tipoComprobanteRetenciones = loadTipoComprobanteRetenciones();
        return tipoComprobanteRetenciones;
    }

    public Hashtable getJurisdicciones() {
    	if (jurisdicciones == null)
    		jurisdicciones = loadJurisdicciones();
        return jurisdicciones;
    }

    public Hashtable getControles() {
    	// Read once into a local, as the payment-enabled checks may drop the static table meanwhile.
    	Hashtable table = controles;
    	// The chained assignment stores the loaded table both in the static field and in the local
    	// variable that is returned.
    	if (table == null)
    		controles = table = loadControles();
        return table;
    }

    public Hashtable getConceptosCtaCte() {
    	if (conceptosCtaCte == null)
    		conceptosCtaCte = loadConceptosCtaCte();
        return conceptosCtaCte;
    }

    public Hashtable getConceptosPago() {
    	if (conceptosPago == null)
    		conceptosPago = loadConceptosPago();
        return conceptosPago;
    }

    public Hashtable getCalendariosFiscales() {
    	if (calendariosFiscales == null)
    		calendariosFiscales = loadCalendariosFiscales();
        return calendariosFiscales;
    }

    public Hashtable getTipoRegimenes() {
    	if (tipoRegimenes == null)
    		tipoRegimenes = loadTipoRegimenes();
        return tipoRegimenes;
    }
    
    public Hashtable<String,JurisdiccionTipoTramo> getJurisdiccionTipoTramoCollection(){
    	if (jurisdiccionTipoTramoCollection == null)
    		jurisdiccionTipoTramoCollection = loadJurisdiccionTipoTramoCollection();
        return jurisdiccionTipoTramoCollection;
    }

    public Hashtable<String,JurisdiccionVersionDJ> getJurisdiccionVersionDJCollection(){
    	if (jurisdiccionVersionDJCollection == null)
    		jurisdiccionVersionDJCollection = loadJurisdiccionVersionDJCollection();
        return jurisdiccionVersionDJCollection;
    }

    //=============================================================================================
    // Queries
    //=============================================================================================

    private Hashtable loadConceptosCtaCte() {
        // The table is created before the query runs. If the query or iteration throws, the
        // exception is only printed, and an empty or partly filled table comes back. The getter
        // caches that non-null table, so it stays in use until refresh.
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(ConceptoCtaCte.class);
            if (list != null) {
                Iterator i = list.iterator();
                ConceptoCtaCte model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (ConceptoCtaCte) i.next();
                        // Keys are the id rendered as a string. A duplicate id replaces the
                        // earlier entry.
                        table.put("" + model.getId(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadConceptosPago() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(ConceptoPago.class);
            if (list != null) {
                Iterator i = list.iterator();
                ConceptoPago model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (ConceptoPago) i.next();
                        table.put("" + model.getId(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadJurisdicciones() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(Jurisdiccion.class);
            if (list != null) {
                Iterator i = list.iterator();
                Jurisdiccion model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (Jurisdiccion) i.next();
                        table.put("" + model.getId(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadControles() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(Control.class);
            if (list != null) {
                Iterator i = list.iterator();
                Control model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (Control) i.next();
                        // Keyed by nombre. Hashtable rejects a null key with NullPointerException,
                        // which the catch below absorbs, so rows after such a row are not stored.
                        table.put(model.getNombre(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadTipoPagos() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(TipoPago.class);
            if (list != null) {
                Iterator i = list.iterator();
                TipoPago model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (TipoPago) i.next();
                        table.put("" + model.getId(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadTipoComprobanteRetenciones() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(TipoComprobanteRetencion.class);
            if (list != null) {
                Iterator i = list.iterator();
                TipoComprobanteRetencion model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (TipoComprobanteRetencion) i.next();
                        table.put("" + model.getId(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadTipoComprobantePercepciones() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(TipoComprobantePercepcion.class);
            if (list != null) {
                Iterator i = list.iterator();
                TipoComprobantePercepcion model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (TipoComprobantePercepcion) i.next();
                        table.put("" + model.getId(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadCalendariosFiscales() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(CalendarioFiscal.class);
            if (list != null) {
                Iterator i = list.iterator();
                CalendarioFiscal model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (CalendarioFiscal) i.next();
                        // The stored key is anio:mes:tipoObligacion:tramo, as the lookup builds it.
                        table.put(model.getAnio() + ":" + model.getMes() + ":" + model.getTipoObligacion() + ":" + model.getTramo(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable loadTipoRegimenes() {
        Hashtable table = null;
        try {
            table = new Hashtable();
            List list = findAllByClass(TipoRegimen.class);
            if (list != null) {
                Iterator i = list.iterator();
                TipoRegimen model = null;
                if (i != null && i.hasNext()) {
                    while (i.hasNext()) {
                        model = (TipoRegimen) i.next();
                        // Builds the same jurisdiccion:tipoObligacion:tipoDeRegimen key that
                        // getTipoRegimenByJurisdiccionTipoAdhecionTipoRegimen constructs.
                        table.put(model.getIdJurisdiccion() + ":" + model.getTipoObligacion() + ":" + model.getTipoDeRegimen(), model);
                    }
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }
    
    private Hashtable<String,JurisdiccionTipoTramo> loadJurisdiccionTipoTramoCollection(){
    	Hashtable<String, JurisdiccionTipoTramo> table = null;
        try {
            table = new Hashtable();
            List<JurisdiccionTipoTramo> list = findAllByClass(JurisdiccionTipoTramo.class);
            if (list != null) {
                for (JurisdiccionTipoTramo model:list) {
                    // Including periodoDesde keeps each validity range of a jurisdiction and
                    // obligation as its own entry, which the period scan then examines one by one.
                    table.put(model.getIdJurisdiccion() + ":" + model.getTipoObligacion() + ":" + model.getPeriodoDesde(), model);
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private Hashtable<String,JurisdiccionVersionDJ> loadJurisdiccionVersionDJCollection(){
    	Hashtable<String, JurisdiccionVersionDJ> table = null;
        try {
            table = new Hashtable();
            List<JurisdiccionVersionDJ> list = findAllByClass(JurisdiccionVersionDJ.class);
            if (list != null) {
                for (JurisdiccionVersionDJ model:list) {
                    // Uses the same key layout as the tramo table, so every version range is kept
                    // separately for the scan in getVersionDJByJurisdiccionTipoObligacionPeriodo.
                    table.put(model.getIdJurisdiccion() + ":" + model.getTipoObligacion() + ":" + model.getPeriodoDesde(), model);
                }
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        return table;
    }

    private List findAllByClass(Class modelClass) {
        // Logs each load at info level. With the control table dropped by the payment checks, this
        // line appears on every one of those calls.
        logger.info("findAllByClass : " + modelClass.getName());

        EntityManager em = getEntityManager();
        // The query is built from the fully qualified class name and returns every row of that
        // entity. Exceptions are not caught here; they reach the calling loader's catch.
        String sql = "from " + modelClass.getName() + " model";
        return em.createQuery(sql).getResultList();
    }

    //==========================================================================
    //  refresh()
    //==========================================================================

    public void refresh() {
        // Only the cached tables are cleared, not the singleton. Each one reloads independently
        // the next time its getter is called.
        conceptosCtaCte = null;
        conceptosPago = null;
        calendariosFiscales = null;
        tipoRegimenes = null;
        jurisdicciones = null;
        tipoComprobanteRetenciones = null;
        tipoComprobantePercepciones = null;
        tipoPagos = null;
        controles = null;
        jurisdiccionTipoTramoCollection = null;
        jurisdiccionVersionDJCollection = null;
    }

    //==========================================================================
    // getEntityManager
    //==========================================================================

    protected EntityManager getEntityManager() {
        // Every query uses the entity manager bound to the current thread by
        // SRCRDBThreadLocalHelper.
        return SRCRDBThreadLocalHelper.getEntityManager();
    }

    //==========================================================================
    //  getInstance :: synchronized
    //==========================================================================

    public synchronized static ParameterManager getInstance() {
        // Synchronizing on the class ensures concurrent first calls create only one instance
        // through this method.
        if (instance == null) {
        	instance = new ParameterManager();
        }
        return instance;
    }

}
