/*
 * How a field holds its values: single value, set or list.
 */
package com.velvotec.gen.beans.model;

public enum CollectionType {
	NONE,
	SET,
	LIST
}
