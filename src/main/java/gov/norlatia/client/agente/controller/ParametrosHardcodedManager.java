/*
 * Serves two fixed lookup tables that are built in code rather than loaded from anywhere.
 * getInstance creates the single instance, and its constructor runs init, which calls
 * putTipoRegimen once per row to fill the static tipoRegimenes map. Each row goes into a list
 * under a "jurisdiction:adhesion:sequence" key. getTipoRegimen rebuilds the same key and returns
 * the first row in that list whose inclusive period range contains mesDetalle. The comprobante
 * code table is separate: it is filled lazily on the first call to getTipoComprobantePercepcion.
 */
package gov.norlatia.client.agente.controller;

import gov.norlatia.model.parametros.TipoRegimen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

public class ParametrosHardcodedManager {

	private static Logger logger= Logger.getLogger(ParametrosHardcodedManager.class.getName());

	/**
	 * Private, so getInstance is the only way to obtain an object. Building that object is what
	 * fills tipoRegimenes, which means any instance method can assume the regime table exists.
	 */
	private ParametrosHardcodedManager() {
		super();
		init();
	}
	/**
	 * Static table of comprobante codes, created on first use by getTipoComprobantePercepcion and
	 * never changed afterwards.
	 */
	private static Hashtable<String, String> tipoComprobantes= null;
	/**
	 * Static map from a "jurisdiction:adhesion:sequence" key to the rows registered under it, kept
	 * in insertion order. It stays null until the constructor runs init.
	 */
	private static Hashtable<String, List<TipoRegimen>> tipoRegimenes= null;

	/**
	 * Each code in the table maps to an identical string, so the result is either the same code
	 * back or null when the code is not listed. For example, "20" returns "20" and "8" returns
	 * null. A null code makes Hashtable.get throw NullPointerException.
	 */
	public synchronized String getTipoComprobantePercepcion(String codigo){
		// The table is built lazily on first use. The method is synchronized, so no thread reads the
		// table while another is still filling it.
		if (tipoComprobantes==null){
			// The entries are put before the method returns, so later callers never see a partly
			// filled table.
			tipoComprobantes= new Hashtable<String, String>();
			tipoComprobantes.put("1","1");
			tipoComprobantes.put("2","2");
			tipoComprobantes.put("3","3");
			tipoComprobantes.put("4","4");
			tipoComprobantes.put("5","5");
			tipoComprobantes.put("6","6");
			tipoComprobantes.put("7","7");
			tipoComprobantes.put("20","20");
			tipoComprobantes.put("102","102");
			tipoComprobantes.put("106","106");
			tipoComprobantes.put("120","120");
		}
		return tipoComprobantes.get(codigo);
	}

	/**
	 * Resolves a regime row for a jurisdiction, adhesion type and sequence at a given mesDetalle,
	 * or returns null when the key is unknown or no row's range covers it. No synchronization is
	 * needed to read the map: it is complete before getInstance hands out the instance, and
	 * Hashtable's own methods are synchronized.
	 */
	public TipoRegimen getTipoRegimen(int idJurisdiccion, char tipoAdhesion, int secuencia, long mesDetalle){
		// This must produce exactly the key format used in putTipoRegimen. For example, (904, 'P',
		// 2) becomes "904:P:2"; any difference in separators or order means every lookup misses.
		String pk= idJurisdiccion + ":" + tipoAdhesion + ":" + secuencia;
		List<TipoRegimen> list= tipoRegimenes.get(pk);
		// An unknown key yields a null list; skipping the loop then returns null rather than
		// throwing.
		if (list!= null)
			for (TipoRegimen tp: list){
				// Both bounds are compared as plain numbers and both are inclusive. For "904:P:2",
				// registered as 201606 to 201905, mesDetalle 201606 and 201905 match, while 201605
				// and 201906 fall through to null.
				if (mesDetalle >= tp.getPeriodoDesde().intValue()){
					// A missing upper bound is treated as open-ended. Rows from putTipoRegimen
					// always carry one, so this branch only matters for rows built some other way.
					if (tp.getPeriodoHasta() == null || mesDetalle <= tp.getPeriodoHasta().intValue())
						return tp;
				}
			}
		// Also reached when the key exists but every range misses, so callers cannot tell an
		// unknown key from an uncovered mesDetalle.
		return null;
	}

	/**
	 * Rebuilds the regime table from scratch. Because it replaces the static map, it must finish
	 * before any lookup; the singleton constructor guarantees this.
	 */
	private void init(){
		// A fresh map is assigned here, so rows from any earlier instance are discarded instead of
		// being appended to twice.
		tipoRegimenes= new Hashtable<String, List<TipoRegimen>>();
		putTipoRegimen(903, 'P', 201, 200101,210001);
		putTipoRegimen(903, 'R', 101, 200101,210001);
		putTipoRegimen(903, 'R', 102, 200101,210001);
		putTipoRegimen(903, 'R', 103, 200101,210001);

		// From this group on, rows begin at 201606 rather than 200101. A lookup for jurisdiction
		// 904 with a smaller mesDetalle therefore finds no row.
		putTipoRegimen(904, 'P', 1, 201606,210001);
		// This row closes at 201905, so "904:P:2" resolves for 201606 through 201905 and returns
		// null from 201906 on. The rows ending at 210001 keep resolving.
		putTipoRegimen(904, 'P', 2, 201606,201905);
		putTipoRegimen(904, 'P', 3, 201606,210001);
		putTipoRegimen(904, 'P', 4, 201606,210001);
		putTipoRegimen(904, 'P', 5, 201606,201905);
		putTipoRegimen(904, 'P', 6, 201606,210001);
		putTipoRegimen(904, 'P', 7, 201606,210001);
		putTipoRegimen(904, 'P', 8, 201606,210001);
		putTipoRegimen(904, 'P', 9, 201606,210001);
		putTipoRegimen(904, 'P', 10, 201606,210001);
		putTipoRegimen(904, 'P', 11, 201606,210001);
		putTipoRegimen(904, 'P', 12, 201606,210001);
		putTipoRegimen(904, 'P', 13, 201606,210001);
		putTipoRegimen(904, 'P', 14, 201606,210001);
		putTipoRegimen(904, 'P', 15, 201606,210001);
		putTipoRegimen(904, 'P', 16, 201606,210001);
		putTipoRegimen(904, 'P', 17, 201606,210001);
		putTipoRegimen(904, 'P', 18, 201606,210001);
		putTipoRegimen(904, 'P', 19, 201606,210001);
		putTipoRegimen(904, 'P', 20, 201606,210001);
		putTipoRegimen(904, 'P', 21, 201606,210001);
		putTipoRegimen(904, 'P', 22, 201606,210001);
		putTipoRegimen(904, 'P', 23, 201606,210001);
		putTipoRegimen(904, 'P', 24, 201606,210001);
		putTipoRegimen(904, 'P', 25, 201606,210001);
		putTipoRegimen(904, 'P', 26, 201606,210001);
		putTipoRegimen(904, 'P', 27, 201606,210001);
		putTipoRegimen(904, 'P', 28, 201606,201905);
		putTipoRegimen(904, 'P', 29, 201606,210001);
		putTipoRegimen(904, 'P', 30, 201606,210001);
		putTipoRegimen(904, 'P', 31, 201606,210001);
		// Rows 32 to 39 open at later lower bounds, so each is found only once mesDetalle reaches
		// its own start.
		putTipoRegimen(904, 'P', 32, 201607,210001);
		putTipoRegimen(904, 'P', 33, 201706,210001);
		putTipoRegimen(904, 'P', 34, 201806,210001);
		putTipoRegimen(904, 'P', 35, 201906,210001);

		putTipoRegimen(904, 'P', 36, 201906,210001);
		putTipoRegimen(904, 'P', 37, 201906,210001);
		putTipoRegimen(904, 'P', 38, 201906,210001);
		putTipoRegimen(904, 'P', 39, 201906,210001);


		putTipoRegimen(904, 'R', 1, 201606,210001);
		putTipoRegimen(904, 'R', 2, 201606,210001);
		putTipoRegimen(904, 'R', 3, 201606,210001);
		putTipoRegimen(904, 'R', 4, 201606,210001);
		putTipoRegimen(904, 'R', 5, 201606,210001);
		putTipoRegimen(904, 'R', 6, 201606,210001);
		putTipoRegimen(904, 'R', 7, 201606,210001);
		putTipoRegimen(904, 'R', 8, 201606,210001);
		putTipoRegimen(904, 'R', 9, 201606,210001);
		putTipoRegimen(904, 'R', 10, 201606,210001);
		putTipoRegimen(904, 'R', 11, 201606,210001);
		putTipoRegimen(904, 'R', 12, 201606,210001);
		putTipoRegimen(904, 'R', 13, 201606,210001);
		putTipoRegimen(904, 'R', 14, 201606,210001);
		putTipoRegimen(904, 'R', 15, 201606,210001);
		putTipoRegimen(904, 'R', 16, 201606,210001);
		putTipoRegimen(904, 'R', 17, 201606,210001);
		putTipoRegimen(904, 'R', 18, 201606,210001);
		putTipoRegimen(904, 'R', 19, 201606,210001);
		putTipoRegimen(904, 'R', 20, 201606,210001);
		putTipoRegimen(904, 'R', 21, 201606,210001);
		putTipoRegimen(904, 'R', 22, 201606,210001);
		putTipoRegimen(904, 'R', 23, 201606,210001);
		putTipoRegimen(904, 'R', 24, 201607,210001);
		putTipoRegimen(904, 'R', 25, 201608,210001);
		putTipoRegimen(904, 'R', 26, 201608,210001);
		putTipoRegimen(904, 'R', 27, 201801,210001);
		putTipoRegimen(904, 'R', 28, 201906,210001);
		putTipoRegimen(904, 'R', 29, 201906,210001);
		putTipoRegimen(904, 'R', 30, 201906,210001);
		putTipoRegimen(904, 'R', 31, 201906,210001);
		putTipoRegimen(904, 'R', 32, 201906,210001);
		putTipoRegimen(904, 'R', 33, 201906,210001);
		putTipoRegimen(904, 'R', 34, 201906,210001);

		putTipoRegimen(905, 'P', 1, 200101,210001);
		putTipoRegimen(905, 'R', 1, 200101,210001);

		putTipoRegimen(906, 'P', 1, 200101,210001);
		putTipoRegimen(906, 'P', 2, 200101,210001);
		putTipoRegimen(906, 'P', 3, 200101,210001);
		putTipoRegimen(906, 'P', 4, 200101,210001);
		putTipoRegimen(906, 'P', 5, 200101,210001);
		putTipoRegimen(906, 'P', 6, 200101,210001);
		putTipoRegimen(906, 'P', 7, 200101,210001);
		putTipoRegimen(906, 'P', 8, 200101,210001);
		putTipoRegimen(906, 'P', 9, 200101,210001);
		putTipoRegimen(906, 'P', 10, 200101,210001);
		putTipoRegimen(906, 'P', 11, 200101,210001);

		putTipoRegimen(906, 'R', 1, 200101,210001);
		putTipoRegimen(906, 'R', 2, 200101,210001);
		putTipoRegimen(906, 'R', 3, 200101,210001);
		putTipoRegimen(906, 'R', 4, 200101,210001);
		putTipoRegimen(906, 'R', 5, 200101,210001);
		putTipoRegimen(906, 'R', 6, 200101,210001);
		putTipoRegimen(906, 'R', 7, 200101,210001);
		putTipoRegimen(906, 'R', 8, 200101,210001);
		putTipoRegimen(906, 'R', 9, 200101,210001);
		putTipoRegimen(906, 'R', 10, 200101,210001);
		putTipoRegimen(906, 'R', 11, 200101,210001);
		putTipoRegimen(906, 'R', 12, 200101,210001);
		putTipoRegimen(906, 'R', 13, 200101,210001);
		putTipoRegimen(906, 'R', 14, 200101,210001);
		putTipoRegimen(906, 'R', 15, 200101,210001);
		putTipoRegimen(906, 'R', 16, 200101,210001);
		putTipoRegimen(906, 'R', 17, 200101,210001);
		// Rows ending at 201903 stop resolving after that value, while their neighbours in the
		// same jurisdiction continue up to 210001.
		putTipoRegimen(906, 'R', 18, 200101,201903);
		putTipoRegimen(906, 'R', 19, 200101,210001);
		putTipoRegimen(906, 'R', 20, 200101,210001);
		putTipoRegimen(906, 'R', 21, 200101,201903);
		putTipoRegimen(906, 'R', 22, 200101,201903);
		putTipoRegimen(906, 'R', 23, 200101,210001);
		putTipoRegimen(906, 'R', 24, 200101,210001);
		putTipoRegimen(906, 'R', 25, 200101,210001);
		putTipoRegimen(906, 'R', 26, 200101,201903);
		putTipoRegimen(906, 'R', 27, 200101,210001);
		putTipoRegimen(906, 'R', 28, 200101,201903);

		putTipoRegimen(907, 'P', 1, 200101,210001);
		putTipoRegimen(907, 'R', 1, 200101,210001);
		putTipoRegimen(907, 'R', 2, 200101,210001);
		putTipoRegimen(907, 'R', 3, 200101,210001);
		putTipoRegimen(907, 'R', 4, 200101,210001);
		putTipoRegimen(907, 'R', 5, 200101,210001);
		putTipoRegimen(907, 'R', 6, 200101,210001);
		putTipoRegimen(907, 'R', 7, 200101,210001);
		putTipoRegimen(907, 'R', 8, 200101,210001);
		putTipoRegimen(907, 'R', 9, 200101,210001);

		putTipoRegimen(909, 'P', 400, 200101,210001);
		putTipoRegimen(909, 'R', 300, 200101,210001);

		putTipoRegimen(910, 'P', 2, 200101,210001);
		putTipoRegimen(910, 'R', 1, 200101,210001);

		putTipoRegimen(911, 'P', 6, 200101,210001);
		putTipoRegimen(911, 'P', 14, 200101,210001);
		putTipoRegimen(911, 'P', 15, 200101,210001);
		putTipoRegimen(911, 'P', 16, 200101,210001);
		putTipoRegimen(911, 'R', 1, 200101,210001);
		putTipoRegimen(911, 'R', 2, 200101,210001);
		putTipoRegimen(911, 'R', 3, 200101,210001);
		putTipoRegimen(911, 'R', 4, 200101,210001);
		putTipoRegimen(911, 'R', 5, 200101,210001);
		putTipoRegimen(911, 'R', 7, 200101,210001);
		putTipoRegimen(911, 'R', 8, 200101,210001);
		putTipoRegimen(911, 'R', 9, 200101,210001);
		putTipoRegimen(911, 'R', 10, 200101,210001);

		putTipoRegimen(911, 'R', 11, 200101,210001);
		putTipoRegimen(911, 'R', 12, 200101,210001);
		putTipoRegimen(911, 'R', 13, 200101,210001);

		putTipoRegimen(912, 'P', 1, 200101,210001);
		putTipoRegimen(912, 'R', 1, 200101,210001);

		// For jurisdiction 914 the older sequences close at 201905 and the 101–107 group opens at
		// 201906. A given mesDetalle therefore resolves in only one of the two groups.
		putTipoRegimen(914, 'P', 7, 200101,201905);
		putTipoRegimen(914, 'P', 14, 200101,201905);
		putTipoRegimen(914, 'P', 22, 200101,201905);
		putTipoRegimen(914, 'P', 28, 200101,201905);
		putTipoRegimen(914, 'P', 37, 200101,201905);

		putTipoRegimen(914, 'P', 101, 201906,210001);
		putTipoRegimen(914, 'P', 102, 201906,210001);
		putTipoRegimen(914, 'P', 103, 201906,210001);
		putTipoRegimen(914, 'P', 104, 201906,210001);
		putTipoRegimen(914, 'P', 105, 201906,210001);
		putTipoRegimen(914, 'P', 106, 201906,210001);
		putTipoRegimen(914, 'P', 107, 201906,210001);


		// Same split on the 'R' side: these close at 201905 and the 201–213 group below opens at
		// 201906.
		putTipoRegimen(914, 'R', 0, 200101,201905);
		putTipoRegimen(914, 'R', 3, 200101,201905);
		putTipoRegimen(914, 'R', 4, 200101,201905);
		putTipoRegimen(914, 'R', 6, 200101,201905);
		putTipoRegimen(914, 'R', 10, 200101,201905);
		putTipoRegimen(914, 'R', 11, 200101,201905);
		putTipoRegimen(914, 'R', 13, 200101,201905);
		putTipoRegimen(914, 'R', 23, 200101,201905);
		putTipoRegimen(914, 'R', 33, 200101,201905);
		putTipoRegimen(914, 'R', 34, 200101,201905);
		putTipoRegimen(914, 'R', 38, 200101,201905);
		putTipoRegimen(914, 'R', 39, 200101,201905);

		putTipoRegimen(914, 'R', 201, 201906,210001);
		putTipoRegimen(914, 'R', 202, 201906,210001);
		putTipoRegimen(914, 'R', 203, 201906,210001);
		putTipoRegimen(914, 'R', 204, 201906,210001);
		putTipoRegimen(914, 'R', 205, 201906,210001);
		putTipoRegimen(914, 'R', 206, 201906,210001);
		putTipoRegimen(914, 'R', 207, 201906,210001);
		putTipoRegimen(914, 'R', 208, 201906,210001);


		// Sequence 209 is not registered, so "914:R:209" has no list and getTipoRegimen returns
		// null for it.
		putTipoRegimen(914, 'R', 210, 201906,210001);
		putTipoRegimen(914, 'R', 211, 201906,210001);
		putTipoRegimen(914, 'R', 212, 201906,210001);
		putTipoRegimen(914, 'R', 213, 201906,210001);


		putTipoRegimen(915, 'P', 40, 200101,210001);
		putTipoRegimen(915, 'R', 30, 200101,210001);

		putTipoRegimen(916, 'P', 70, 200101,210001);
		putTipoRegimen(916, 'P', 90, 200101,210001);
		putTipoRegimen(916, 'R', 10, 200101,210001);
		putTipoRegimen(916, 'R', 20, 200101,210001);
		putTipoRegimen(916, 'R', 30, 200101,210001);
		putTipoRegimen(916, 'R', 40, 200101,210001);
		putTipoRegimen(916, 'R', 50, 200101,210001);
		putTipoRegimen(916, 'R', 60, 200101,210001);
		putTipoRegimen(916, 'R', 80, 200101,210001);
		putTipoRegimen(916, 'R', 100, 200101,210001);

		putTipoRegimen(917, 'P', 1, 200101,210001);
		putTipoRegimen(917, 'P', 2, 200101,210001);
		putTipoRegimen(917, 'P', 3, 200101,210001);
		putTipoRegimen(917, 'P', 4, 200101,210001);
		putTipoRegimen(917, 'P', 5, 200101,210001);
		// Sequence 6 opens at 201901, so "917:P:6" returns null for any earlier mesDetalle even
		// though its neighbours start at 200101.
		putTipoRegimen(917, 'P', 6, 201901,210001);

		putTipoRegimen(917, 'R', 1, 200101,210001);
		putTipoRegimen(917, 'R', 2, 200101,210001);
		putTipoRegimen(917, 'R', 3, 200101,210001);
		putTipoRegimen(917, 'R', 4, 200101,210001);
		putTipoRegimen(917, 'R', 5, 200101,210001);
		putTipoRegimen(917, 'R', 6, 200101,210001);
		putTipoRegimen(917, 'R', 7, 201901,210001);

		putTipoRegimen(918, 'P', 2, 200101,210001);
		putTipoRegimen(918, 'R', 1, 200101,210001);

		putTipoRegimen(919, 'P', 200, 200101,210001);
		putTipoRegimen(919, 'P', 201, 200101,210001);
		putTipoRegimen(919, 'P', 202, 200101,210001);
		putTipoRegimen(919, 'P', 203, 200101,210001);
		putTipoRegimen(919, 'P', 204, 200101,210001);
		putTipoRegimen(919, 'P', 205, 200101,210001);
		putTipoRegimen(919, 'P', 206, 200101,210001);
		putTipoRegimen(919, 'P', 207, 200101,210001);
		putTipoRegimen(919, 'P', 208, 200101,210001);
		putTipoRegimen(919, 'P', 209, 200101,210001);
		putTipoRegimen(919, 'P', 210, 200101,210001);
		putTipoRegimen(919, 'P', 211, 200101,210001);
		putTipoRegimen(919, 'P', 212, 200101,210001);
		putTipoRegimen(919, 'P', 213, 200101,210001);
		putTipoRegimen(919, 'P', 214, 200101,210001);

		putTipoRegimen(919, 'R', 100, 200101,210001);
		putTipoRegimen(919, 'R', 101, 200101,210001);
		putTipoRegimen(919, 'R', 102, 200101,210001);
		putTipoRegimen(919, 'R', 103, 200101,210001);
		putTipoRegimen(919, 'R', 104, 200101,210001);
		putTipoRegimen(919, 'R', 105, 200101,210001);

		putTipoRegimen(920, 'P', 4, 200101,210001);
		putTipoRegimen(920, 'R', 1, 200101,210001);
		putTipoRegimen(920, 'R', 2, 200101,210001);
		putTipoRegimen(920, 'R', 3, 200101,210001);

		putTipoRegimen(921, 'P', 550, 200101,210001);
		putTipoRegimen(921, 'P', 551, 200101,210001);
		putTipoRegimen(921, 'P', 552, 200101,210001);
		putTipoRegimen(921, 'P', 553, 200101,210001);
		putTipoRegimen(921, 'P', 554, 200101,210001);
		putTipoRegimen(921, 'P', 555, 200101,210001);
		putTipoRegimen(921, 'P', 556, 200101,210001);
		putTipoRegimen(921, 'P', 557, 200101,210001);
		putTipoRegimen(921, 'P', 558, 200101,210001);
		putTipoRegimen(921, 'P', 559, 200101,210001);
		putTipoRegimen(921, 'P', 560, 200101,210001);
		putTipoRegimen(921, 'P', 561, 200101,210001);
		putTipoRegimen(921, 'P', 600, 200101,210001);
		putTipoRegimen(921, 'P', 650, 200101,210001);

		putTipoRegimen(921, 'R', 501, 200101,210001);
		putTipoRegimen(921, 'R', 502, 200101,210001);
		putTipoRegimen(921, 'R', 503, 200101,210001);
		putTipoRegimen(921, 'R', 504, 200101,210001);
		putTipoRegimen(921, 'R', 505, 200101,210001);
		putTipoRegimen(921, 'R', 506, 200101,210001);
		putTipoRegimen(921, 'R', 507, 200101,210001);
		putTipoRegimen(921, 'R', 508, 200101,210001);
		putTipoRegimen(921, 'R', 509, 200101,210001);
		putTipoRegimen(921, 'R', 510, 200101,210001);
		putTipoRegimen(921, 'R', 511, 200101,210001);
		putTipoRegimen(921, 'R', 512, 200101,210001);
		putTipoRegimen(921, 'R', 513, 200101,210001);
		putTipoRegimen(921, 'R', 514, 200101,210001);
		putTipoRegimen(921, 'R', 515, 200101,210001);
		putTipoRegimen(921, 'R', 516, 200101,210001);

		putTipoRegimen(922, 'P', 1, 200101,210001);
		putTipoRegimen(922, 'R', 1, 200101,210001);

		putTipoRegimen(923, 'P', 1, 200101,210001);
		putTipoRegimen(923, 'R', 1, 200101,210001);
		putTipoRegimen(923, 'R', 2, 200101,210001);
		putTipoRegimen(923, 'R', 3, 200101,210001);
		putTipoRegimen(923, 'R', 4, 200101,210001);
		putTipoRegimen(923, 'R', 5, 200101,210001);
		putTipoRegimen(923, 'R', 6, 200101,210001);
		putTipoRegimen(923, 'R', 7, 200101,210001);
		putTipoRegimen(923, 'R', 8, 200101,210001);
		putTipoRegimen(923, 'R', 9, 200101,210001);
		putTipoRegimen(923, 'R', 10, 200101,210001);
		putTipoRegimen(923, 'R', 11, 200101,210001);

		putTipoRegimen(924, 'P', 41, 200101,210001);
		putTipoRegimen(924, 'R', 40, 200101,210001);
	}

	/**
	 * Builds one TipoRegimen row and appends it to the list for its key, creating that list the
	 * first time the key appears. It relies on init having already assigned tipoRegimenes.
	 */
	private void putTipoRegimen(int idJurisdiccion, char tipoAdhesion, int secuencia,
			int periodoDesde, int periodoHasta){

		// Same key format as getTipoRegimen; the two must stay identical for rows to be found.
		String pk= idJurisdiccion + ":" + tipoAdhesion + ":" + secuencia;

		TipoRegimen aTipoRegimen = new TipoRegimen();
		aTipoRegimen.setIdJurisdiccion(idJurisdiccion);
		// The adhesion parameter is stored as the row's tipoObligacion, and the sequence below is
		// stored as its tipoDeRegimen.
		aTipoRegimen.setTipoObligacion(tipoAdhesion);
		aTipoRegimen.setTipoDeRegimen(secuencia);

		aTipoRegimen.setPeriodoDesde(periodoDesde);
		aTipoRegimen.setPeriodoHasta(periodoHasta);
		// Registering a key again adds a second row to its list rather than replacing the first.
		// Because getTipoRegimen returns the first match in insertion order, an earlier row wins
		// wherever ranges overlap.
		List<TipoRegimen> list= tipoRegimenes.get(pk);
		if (list ==null){
			list = new ArrayList<TipoRegimen>();
			tipoRegimenes.put(pk, list);
		}
		list.add(aTipoRegimen);

	}
	/**
	 * Holds the single instance, which is created on first request and kept for the life of the
	 * class.
	 */
	private static ParametrosHardcodedManager singleton = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance and run init only once.
	 * The object is returned only after the constructor has fully built the regime table.
	 */
	public static synchronized ParametrosHardcodedManager getInstance(){

		if (singleton == null) {
			singleton = new ParametrosHardcodedManager();
		}
		return singleton;
	}
}
