package gov.norlatia.server.services;

import gov.norlatia.kernel.db.SRCRDBThreadLocalHelper;
import gov.norlatia.model.ccte.debito.DJRetencionDetalle;

import java.util.List;

import javax.persistence.TypedQuery;

/**
 * Reads lines of declarations already filed.
 */
public class SelectServiceManager {

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static SelectServiceManager instance = null;

    /**
     * The retention lines filed by the agent with this CUIT in Córdoba (904) declarations of
     * periods from anio/mes on, whose Nro. de Constancia is in nroConstanciaList.
     */
    public List<DJRetencionDetalle> getListaParaCordoba(long cuit, int anio, int mes, List nroConstanciaList) {
    	// Lines are joined to their header through detalle.id = cabecera.nroPresentacionAsignado.
    	// The period test keeps anio/mes and every later period. From 2019/6 it keeps 2019/6,
    	// 2019/12 and 2020/1, but not 2019/3.
    	String sql = "select detalle from DJRetencionDetalle detalle, DJCabeceraBean cabecera"
    			+ " where detalle.id = cabecera.nroPresentacionAsignado and cabecera.cuit = :cuit and cabecera.jurisdiccion = :jurisdiccion"
    			+ " and (cabecera.anio > :anio or (cabecera.anio = :anio and cabecera.mes >= :mes))"
    			+ " and detalle.nroConstancia in (:nroConstancias)";
    	TypedQuery<DJRetencionDetalle> query = SRCRDBThreadLocalHelper.getEntityManager().createQuery(sql, DJRetencionDetalle.class);
    	query.setParameter("cuit", cuit);
    	// The jurisdiction is fixed at 904 whatever the caller passes.
    	query.setParameter("jurisdiccion", 904);
    	query.setParameter("anio", anio);
    	query.setParameter("mes", mes);
    	query.setParameter("nroConstancias", nroConstanciaList);
    	// A constancia filed in two declarations comes back as two rows.
    	return query.getResultList();
    }

    public synchronized static SelectServiceManager getInstance() {
        if (instance == null) {
        	instance = new SelectServiceManager();
        }
        return instance;
    }
}
