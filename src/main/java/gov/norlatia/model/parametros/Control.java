package gov.norlatia.model.parametros;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Control flag: a value by name, e.g. SRCR_PAGO_ELECTRONICO_WEB_ENABLED = TRUE.
 */
@Entity
public class Control {

	/**
	 * Rows are keyed by name, so each name holds a single value.
	 */
	@Id
	private String nombre;
	private String valor;

	public String getNombre() {
		return nombre;
	}

	public String getValor() {
		return valor;
	}
}
