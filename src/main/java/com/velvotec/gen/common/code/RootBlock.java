/*
 * Emits only its nested code; its name is the starting variable that the first nested block reads.
 */
package com.velvotec.gen.common.code;

public final class RootBlock extends AbstractCodeBlock {

	public RootBlock(final String name) {
		super(name);
	}

	@Override
	public String getCode( int depth ) {
		return getNestedCode(depth);
	}
}
