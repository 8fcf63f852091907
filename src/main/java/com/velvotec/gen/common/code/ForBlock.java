/*
 * Emits a null-guarded for-each loop over the collection returned by the parent variable's getter,
 * binding each element to a variable named after the field plus "Var", with the nested block's
 * code as the loop body.
 */
package com.velvotec.gen.common.code;

import com.google.common.base.Preconditions;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Names;

class ForBlock extends AbstractCodeBlock {
	private final Field field;

	public ForBlock(final AbstractCodeBlock parentBlock, final Field field) {
		super(parentBlock, Names.propertyName(field.getName()) + "Var");
		Preconditions.checkArgument(field.isCollection(), field
				+ " is not a collection");
		this.field = field;
	}

	@Override
	public String getCode( int depth ) {

		// A nested block must be appended before rendering, since its code is read
		// unconditionally.
		return String.format(
				"%sif (%s != null)%n%sfor (final %s %s : %s.%s) {%s%n%s}",
				prefix(depth),
				getParentVariableName(),
				prefix(depth),
				field.getErasureType(),
				getVariableName(),
				getParentVariableName(),
				Names.accessorName(field.getName()),
				getNestedBlock().getCode(depth + 1),
				prefix(depth));
	}

	@Override
	public Field getField() {
		return field;
	}
}
