package com.velvotec.gen.common.code;

import com.google.common.base.Preconditions;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Names;

/**
 * The innermost statement: either adds the parent's variable to a target collection or assigns it
 * to the target, converted through the generated mapping function where the types differ.
 */
public final class AssignmentBlock extends AbstractCodeBlock {
	private final Field assignToField;
	private final boolean isCollection;

	public AssignmentBlock(AbstractCodeBlock block, final String targetName,
			final Field field,
			final boolean isCollection ) {
		super(block, targetName);
		this.isCollection = isCollection;
		this.assignToField = Preconditions.checkNotNull(field);
	}

	@Override
	public Field getField() {
		return this.assignToField;
	}

	@Override
	public String getCode( int depth ) {
		final String code;
		// Here the parent must carry a field, because both fields are compared.
		String mappingPattern = "%s";
		if (getParent() != null) {
			String.format("%n//_____ %s => %s %n", getParent().getField(),
					getField());
			// differing types need a conversion through the generated mapping function
			if (!getParent().getField()
					.typeMatches(getField())) {
				String propertyName = Names
						.propertyName(getParent().getField()
								.getDefinitionTypeNonNull().getJavaType());
				// For parent type Order and erasure OrderDto this gives
				// "orderToOrderDto().apply(%s).build()", with %s later replaced by the parent
				// variable.
				mappingPattern = propertyName + "To"
						+ getField().getErasureType() + "()" + ".apply("
						+ "%s" + ")"
						+ ".build()";
			}
		}
		String target = String.format(mappingPattern, getParentVariableName());
		if (isCollection) {
			code = String.format("%s.add(%s)", getVariableName(), target);
		} else {
			code = String
					.format("%s = %s", getVariableName(), target);
		}
		return String.format("%s%s;", prefix(depth), code);
	}
}
