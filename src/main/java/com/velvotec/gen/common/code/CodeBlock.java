/*
 * Emits a null check on the parent's variable, declares a final local named after the field plus
 * "Var" from the parent's getter, then nests further code inside. For example, with parent
 * "person" and a String field "first name" it emits: if (person != null) { final String
 * firstNameVar = person.getFirstName(); ... } // end if person not null.
 */
package com.velvotec.gen.common.code;

import com.google.common.base.Preconditions;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Names;

public class CodeBlock extends AbstractCodeBlock {
	private final Field field;

	public CodeBlock(final AbstractCodeBlock abstractCodeBlock,
			final Field fld) {
		super(abstractCodeBlock, Names.propertyName(fld.getName())
				+ "Var");
		this.field = Preconditions.checkNotNull(fld);
	}

	@Override
	public String getCode( int depth ) {
		String assignmentCode = String.format("%n%sfinal %s %s = %s.%s;%n",
				prefix(depth + 1),
				field.getJavaType(), getVariableName(), getParentVariableName(),
				Names.accessorName(field.getName()));
		String pf = prefix(depth);
		String checkNullCode = String.format("%n%sif (%s != null) {%s",
				pf,
				getParentVariableName(), assignmentCode);
		return String.format("%s%s%n%s} // end if %s not null",
				checkNullCode,
				getNestedCode(depth + 1), pf, getParentVariableName());
	}

	@Override
	public Field getField() {
		return field;
	}

}
