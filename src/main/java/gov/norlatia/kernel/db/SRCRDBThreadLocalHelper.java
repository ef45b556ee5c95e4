package gov.norlatia.kernel.db;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Binds one EntityManager to each thread, all made from one EntityManagerFactory of the
 * persistence unit "norlatia" (META-INF/persistence.xml). Java system properties override the
 * unit's settings, e.g. -Djavax.persistence.jdbc.url=... to point it at another database.
 * An EntityManager handed out while no transaction of it is active starts from a clean
 * persistence context, so each read sees the database as it is now; a transaction in progress
 * keeps its context.
 */
public class SRCRDBThreadLocalHelper {

	/**
	 * Built on first use by getFactory and then shared by every thread.
	 */
	private static EntityManagerFactory factory = null;
	private static ThreadLocal<EntityManager> entityManager = new ThreadLocal<EntityManager>();

	private SRCRDBThreadLocalHelper() {
		
	}

	public static EntityManager getEntityManager() {
		EntityManager em = entityManager.get();
		// A closed EntityManager is replaced rather than reused.
		if (em == null || !em.isOpen()) {
			em = getFactory().createEntityManager();
			entityManager.set(em);
		} else if (!em.getTransaction().isActive()) {
			// clear detaches every loaded entity, and changes not yet flushed are discarded.
			em.clear();
		}
		return em;
	}

	/**
	 * Synchronized so that concurrent first calls build only one factory.
	 */
	private static synchronized EntityManagerFactory getFactory() {
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory("norlatia", System.getProperties());
		}
		return factory;
	}
}
