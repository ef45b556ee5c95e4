/*
 * Abstract serializable base for model objects whose equals and hashCode rely only on the key
 * string each subclass builds in getPkString.
 */
package gov.norlatia.model;

import java.io.Serializable;

public abstract class SRCRObject implements Serializable {

	
	public abstract void copy(SRCRObject from);
	public abstract String getPkString();
	
	protected static final long serialVersionUID = 1L;
	
	public String toString ()
	{
		return this.getClass().getName();
	}
	  
	public int hashCode() {
		return getPkString().hashCode();
	}

	public boolean equals(Object object) {
		if (!(object instanceof SRCRObject)) {
			return false;
		}
		SRCRObject model = (SRCRObject) object;
		return getPkString().equals(model.getPkString());
	}

	
}
