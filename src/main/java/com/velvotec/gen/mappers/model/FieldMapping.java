/*
 * Holds one from/to pair of property paths inside a type mapping. JAXB binds the pair to XML
 * attributes through field access, and the pair is compared by value so whole mappings compare
 * equal after an XML round trip.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One name-based field mapping of a type mapping: two dot-separated property paths, bound as
 * &lt;field from="home.city" to="city"/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FieldMapping {
	@XmlAttribute
	private String	from;
	@XmlAttribute
	private String	to;

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	FieldMapping() {
	}

	FieldMapping(String fromPath, String toPath) {
		this.from = fromPath;
		this.to = toPath;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(from, to);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FieldMapping))
			return false;
		FieldMapping other = (FieldMapping) obj;
		return Objects.equal(from, other.from) && Objects.equal(to, other.to);
	}

	@Override
	public String toString() {
		return String.format("%s => %s", from, to);
	}
}
