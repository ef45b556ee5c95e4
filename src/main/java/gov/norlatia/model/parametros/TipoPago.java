package gov.norlatia.model.parametros;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Parameter row: Tipo de pago, by id.
 */
@Entity
public class TipoPago {

	/**
	 * The id is a Long here, while the voucher type tables use Integer.
	 */
	@Id
	private Long id;
	private String descripcion;

	public Long getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
