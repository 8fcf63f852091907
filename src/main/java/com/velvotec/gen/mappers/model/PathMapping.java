/*
 * Pairs a source Path with a target Path, each parsed from a dotted property string against the
 * from and to definitions of a DefinitionMapping. The constructor checks that the collection
 * shapes agree. validate later checks that the two end fields have the same type or are connected
 * by another mapping in the MappingsModel.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.velvotec.gen.beans.model.DefType;
import com.velvotec.gen.beans.model.Definition;
import com.velvotec.gen.beans.model.Field;

import java.util.Iterator;

public class PathMapping {

	private final Path from;
	private final Path to;

	/**
	 * Either both paths contain a collection or neither does. A collection source needs a
	 * collection target, and a plain source cannot map into a collection.
	 */
	private PathMapping(Path f, Path t) {
		this.from = Preconditions.checkNotNull(f);
		this.to = Preconditions.checkNotNull(t);

		if (from.hasCollections()) {
			Preconditions.checkArgument(to.hasCollections(),
					String.format("Can't map %s to %s as the target path does not contain a collection", from, to));
		} else {
			Preconditions.checkArgument(!to.hasCollections(),
					String.format("Currently can't support mapping from a single field to within a collection: %s to %s",
							from, to));
		}

	}

	public static PathMapping resolve(DefinitionMapping owner, String fromProperty, String toProperty) {

		Path from = parseProperties(owner.getFrom(), fromProperty);
		Path to = parseProperties(owner.getTo(), toProperty);
		return new PathMapping(from, to);
	}

	/**
	 * Walks the dotted string one step at a time. For "address.alias" on Person, the walk finds
	 * address, switches to address's definition type, then finds alias. Whitespace around each
	 * part is trimmed.
	 */
	public static Path parseProperties(Definition baseType, String propertyString) {
		DefType type = baseType;
		Iterable<String> properties = Splitter.on('.')
				.trimResults()
				.split(propertyString);
		Field field;
		Path path = new Path(type);
		final Iterator<String> iter = properties.iterator();
		while (iter.hasNext()) {
			String property = iter.next();
			if (type instanceof Definition) {
				// a regular bean
				Definition definition = (Definition) type;
				try {
					field = definition.getFieldNonNull(property);
				} catch (NullPointerException e) {
					// Rethrows with the whole property string so the failing path can be
					// identified.
					throw new NullPointerException(String.format("Error parsing property string '%s': %s", propertyString, e.getMessage()));
				}
				path.add(field);
				// The type advances only when more steps follow, so the last field's type need not
				// be a bean definition.
				if (iter.hasNext())
					type = field.getDefinitionTypeNonNull();
			}
		}
		return path;
	}

	public Path getFrom() {
		return from;
	}

	public Path getTo() {
		return to;
	}

	@Override
	public String toString() {
		return String.format("%s => %s", from, to);
	}

	/**
	 * Returns an empty string when the mapping is valid, otherwise an error message. Equal erasure
	 * types are accepted directly. Different ones, such as Address and AddressDto, are valid only
	 * when the model holds a mapping between them.
	 */
	public String validate(MappingsModel mappingsModel) {
		Field f = getFrom().getLastField();
		Field t = getTo().getLastField();
		if (!f.getErasureType().equals(t.getErasureType())) {
			if (mappingsModel.findMapping(f.getErasureType(),
					t.getErasureType()) == null) {
				return String.format("Cannot map between types \"%s\" and \"%s\" in path: %s",
						f.getErasureType(), t.getErasureType(), toString());

			}
		}
		return "";
	}

}
