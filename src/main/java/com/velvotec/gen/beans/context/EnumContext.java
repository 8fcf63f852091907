/*
 * Wraps an enumeration for templates, reporting its Java name and using its namespace name as the
 * package name.
 */
package com.velvotec.gen.beans.context;

import com.velvotec.gen.beans.model.EnumDefinition;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.context.Context;

public class EnumContext extends Context {

	private final EnumDefinition enumDefinition;

	public EnumDefinition getEnumDefinition() {
		return enumDefinition;
	}
	
	public EnumContext(EnumDefinition def) {
		this.enumDefinition = def;
	}
	
	public String getJavaName() {
		return Names.javaName(getEnumDefinition().getName());
	}
	
	public String getNamespaceString() {
		return getEnumDefinition().getNamespaceString();
	}
	
	/**
	 * Needs the enum to be attached to a namespace; otherwise getNamespaceString fails.
	 */
	@Override
	public String getPackageName() {
		return getNamespaceString();
	}
	
	
}
