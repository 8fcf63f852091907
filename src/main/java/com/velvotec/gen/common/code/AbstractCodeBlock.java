/*
 * Base of a linked chain of code-generating blocks: each block knows its parent and holds at most
 * one nested block. getCode renders a block around its nested block's code at one more tab of
 * indentation. Blocks read the variable their parent declared through getParentVariableName, so
 * only a parentless root may omit a parent.
 */
package com.velvotec.gen.common.code;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.velvotec.gen.beans.model.Field;

public abstract class AbstractCodeBlock {
	private AbstractCodeBlock nestedBlock;
	private final String variableName;
	private final AbstractCodeBlock parentBlock;

	public AbstractCodeBlock(String name) {
		this(null, name);
	}

	public AbstractCodeBlock(final AbstractCodeBlock parent,
			final String name) {
		parentBlock = parent;
		this.variableName = Preconditions.checkNotNull(name);
	}

	public String getVariableName() {
		return variableName;
	}

	public AbstractCodeBlock getNestedBlock() {
		return nestedBlock;
	}

	protected String getNestedCode(int depth) {
		return getNestedBlock() == null ? "" : getNestedBlock().getCode(depth);
	}

	public abstract String getCode(int depth);

	/**
	 * Chooses a loop block for collection fields and a null-checked declaration block otherwise,
	 * both parented to this block.
	 */
	public AbstractCodeBlock append(Field fld) {

		final AbstractCodeBlock block;
		if (fld.isCollection()) {
			block = new ForBlock(this, fld);
		} else {
			block = new CodeBlock(this, fld);
		}
		return append(block);

	}

	/**
	 * Returns the new block so calls chain one level deeper; a second append on the same block
	 * throws IllegalStateException. The given block's parent stays whatever its constructor
	 * received.
	 */
	public AbstractCodeBlock append(AbstractCodeBlock block) {
		Preconditions.checkState(nestedBlock == null,
				"This code block already contains a nested block");
		nestedBlock = block;
		return nestedBlock;

	}

	@Override
	public String toString() {
		return getCode(0);
	}

	protected String prefix(int count) {
		return Strings.repeat("\t", count);
	}

	protected String getParentVariableName() {
		return getParent().getVariableName();
	}

	protected AbstractCodeBlock getParent() {
		return parentBlock;
	}

	public AbstractCodeBlock getRoot() {
		final AbstractCodeBlock parent = getParent();
		if (parent == null) {
			return this;
		} else {
			return parent.getRoot();
		}
	}

	public Field getField() {
		return null;
	}

}
