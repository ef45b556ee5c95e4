/*
 * JPA parameter entity that maps a jurisdiction's Integer id to its description, exposed only
 * through getters.
 */
package gov.norlatia.model.parametros;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Parameter row: Jurisdicción, by id.
 */
@Entity
public class Jurisdiccion {

	@Id
	private Integer id;
	private String descripcion;

	public Integer getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
