package gov.norlatia.model.parametros;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Parameter row: Concepto de cuenta corriente, by id.
 */
@Entity
public class ConceptoCtaCte {

	/**
	 * The row maps only its Long id, and lookups go by that id.
	 */
	@Id
	private Long id;

	public Long getId() {
		return id;
	}
}
