package gov.norlatia.model.parametros;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Parameter row: Tipo de comprobante de percepción, by id.
 */
@Entity
public class TipoComprobantePercepcion {

	/**
	 * Keyed by its Integer id. descripcion is the text that goes with it.
	 */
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
