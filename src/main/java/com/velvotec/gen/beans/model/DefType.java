/*
 * Common view of definitions and enumerations, used for name lookup and code generation. GET_NAME
 * extracts names for listings such as BeanModel.listTypes.
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.Function;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

public interface DefType {

	@XmlAttribute
	public String getName();

	public String getJavaType();

	@XmlTransient
	public Namespace getNamespace();

	public List<Field> getFields();
	
	public static Function<? super DefType, String> GET_NAME = new Function<DefType, String>() {
		@Override
		public String apply(DefType def) {
			return def.getName();
		}
	};

}
