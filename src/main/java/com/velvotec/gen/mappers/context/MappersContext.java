/*
 * Supplies the state and code-building helpers that mapper templates use: it holds the package and
 * definition mappings, collects their imports, and turns a PathMapping's source and target paths
 * into Java statement text. The from-direction chains code blocks from a root variable through
 * each source field and ends in an assignment to a freshly declared target. The to-direction emits
 * get-or-create code with null checks for target fields up to the first collection and, for
 * iterable sources, a loop that builds one item per element and adds it to that collection.
 */
package com.velvotec.gen.mappers.context;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.code.AbstractCodeBlock;
import com.velvotec.gen.common.code.AssignmentBlock;
import com.velvotec.gen.common.code.RootBlock;
import com.velvotec.gen.common.context.Context;
import com.velvotec.gen.mappers.model.DefinitionMapping;
import com.velvotec.gen.mappers.model.Path;
import com.velvotec.gen.mappers.model.PathMapping;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class MappersContext extends Context {

    /**
     * Never null: the constructor rejects null through Preconditions.checkNotNull, which throws
     * NullPointerException.
     */
    private final Collection<DefinitionMapping> typeMappings;

    public MappersContext(final String pckg,
            final Collection<DefinitionMapping> defMappings) {
        super(pckg);
        typeMappings = Preconditions.checkNotNull(defMappings);
    }

    public String getJavaName() {
        return "Mappings";
    }
    
    public Collection<DefinitionMapping> getDefinitionMappings() {
        // Returns an immutable copy, so callers cannot change the held collection through it.
        return ImmutableList.copyOf(typeMappings);
    }

    public Set<String> getImportPackages() {
        Set<String> imports = Sets.newHashSet();
        for (DefinitionMapping dm : getDefinitionMappings()) {
            imports.addAll(dm.getImports());
        }
        // Gathered in a set, so an import listed by several definition mappings appears once.
        return ImmutableSet.copyOf(imports);
    }

    /**
     * Collection paths get a suffix, e.g. a target property items that is a collection yields
     * itemsCollection.
     */
    public static String getTargetPropertyName(Path to) {
        return new StringBuilder()
                .append(to.getPropertyName())
                .append(to.isCollection() ? "Collection" : "")
                .toString();
    }

    public static String asMappingFromCode(final PathMapping mapping) {
        String sourceName = getFromSourceName(mapping);
        return asMappingFromCode(mapping, sourceName);
    }

    /**
     * The source variable is named after the source path's base type, turned into a property name
     * by Names.propertyName.
     */
    public static String getFromSourceName(PathMapping mapping) {
        return Names
                .propertyName(mapping.getFrom().getBaseType().getName());
    }

    /**
     * block is reassigned to each returned block so the source fields nest in path order. The
     * assignment to the target is appended to the last of them, and the whole chain is printed
     * from getRoot() after the target declaration.
     */
    public static String asMappingFromCode(final PathMapping mapping,
            final String sourceName) {
        Path to = mapping.getTo();
        final String targetName = getTargetPropertyName(to);
        String initialisation = newToInstance(to, targetName);

        StringBuilder builder = new StringBuilder();
        builder.append(initialisation);

        Path from = mapping.getFrom();

        AbstractCodeBlock block = new RootBlock(sourceName);
        for (Field fld : from.getFields()) {
            block = block.append(fld);
        }
        block.append(new AssignmentBlock(block, targetName,
                to.getLastField(), to.hasCollections()));
        builder.append(block.getRoot().toString());
        return builder.toString();
    }

    /**
     * Takes the assigned type from the source path's last field, treats the source as iterable
     * when the source path has collections, and always uses builder style.
     */
    public static String asMappingToCode(PathMapping mapping,
            String sourceContainingObjectName, String assignFrom) {
        return asMappingToCode(mapping, sourceContainingObjectName, mapping
                .getFrom().getLastField().getJavaType(), assignFrom, mapping
                .getFrom().hasCollections(), true);
    }

    public static String asMappingToCode(final PathMapping mapping,
            final String sourceContainingObjectName,
            final String assignFromType, final String assignFrom,
            final boolean isAssignFromIterable, final boolean builderStyle) {
        Path to = mapping.getTo();
        
        // An iterable source needs a collection on the target path to add its elements to.
        if(isAssignFromIterable && !to.hasCollections()) {
            throw new IllegalArgumentException("Mapping from a collection onto a non-collection is not supported: "+ mapping);
        }
        

        StringBuilder b = new StringBuilder();

        Iterable<Field> toFieldsUpToFirstCollection = to
                .getFieldsToCollection();
        // Null when no fields lead up to the first collection; the newItem declaration below is
        // then left out.
        Field collectionField = Iterables.getLast(toFieldsUpToFirstCollection,
                null);
        String initCode = getOrCreateFieldsCode(sourceContainingObjectName,
                toFieldsUpToFirstCollection);

        b.append(initCode);
        // These trace lines end up in the generated code as line comments.
        b.append(String.format("%n//sourceContainingObjectName=%s%n",
                sourceContainingObjectName));
        b.append(String.format("%n//assignFromType=%s%n", assignFromType));
        b.append(String.format("%n//assignFrom=%s%n", assignFrom));
        b.append(String.format("%n//last to field=%s%n", to.getLastField()));
        b.append(String.format("%n//collectionField field=%s%n",
                collectionField));

        String assignFromVar = assignFrom;
        if (isAssignFromIterable) {
            Iterable<Field> toFieldsAfterFirstCollection = to
                    .getFieldsAfterCollection();

            StringBuilder forLoop = new StringBuilder();
            // The loop variable is the source name with Item appended, e.g. orders becomes
            // ordersItem.
            assignFromVar = assignFrom + "Item";
            forLoop.append(String.format("for (final %s %s : %s) {%n", assignFromType,
                    assignFromVar, assignFrom));
            
            // Null when no fields follow the collection.
            Field assignToField = Iterables.getLast(toFieldsAfterFirstCollection, null);
                    
            Field lastField = to.getLastField();
            // newItem is created from the builder type in builder style or from the erasure type
            // otherwise; a primitive collection field gets no newItem declaration here.
            if (collectionField != null && !collectionField.isPrimitive()) {
                if (builderStyle) {
                    forLoop.append(String.format(
                            "%s newItem = new %s();%n",
                            collectionField.getBuilderName(), collectionField
                                    .getBuilderName()));
                } else {
                    forLoop.append(String.format(
                            "%s newItem = new %s();%n",
                            collectionField.getErasureType(), collectionField
                                    .getErasureType()));
                }
            }

            // Only the fields before the last one after the collection need get-or-create code,
            // read from and set on newItem. The last field is filled through newItem.set... below.
            int afterCollectionSize = Iterables.size(toFieldsAfterFirstCollection);
            if(afterCollectionSize > 1) {
                String afterCollectionInitCode = getOrCreateFieldsCode("newItem",
                        Iterables.limit(toFieldsAfterFirstCollection, afterCollectionSize-1));
                forLoop.append(afterCollectionInitCode);
            } 

            StringBuilder assignment = new StringBuilder(String.format(
                    "newItem.set%s(", lastField.getJavaName()));
            // When the source type equals the last field's erasure type the item is passed
            // directly; otherwise a mapper method named from both is called, e.g. source type
            // OrderDto and last field Java name Order give mapOrderDtoToOrder(ordersItem).
            if (assignFromType.equals(lastField.getErasureType())) {
                assignment.append(assignFromVar);
            } else {
                String mapperCode = String.format("map%sTo%s", assignFromType,
                        lastField.getJavaName());
                assignment.append(String.format("%s(%s)", mapperCode,
                        assignFromVar));
            }

            assignment.append(String.format(");%n"));
            forLoop.append(assignment);

            // Iterables.getLast without a default throws NoSuchElementException when no fields
            // lead up to the collection; the name matches the local that getOrCreateFieldsCode
            // declared for that field.
            String collectionsVar = Names
                    .propertyName(Iterables.getLast(
                            toFieldsUpToFirstCollection).getName());
            
            // In builder style each item is built before it is added.
            forLoop.append(String.format("%s.add(newItem%s);%n", collectionsVar,
                    builderStyle ? ".build()" : ""));

            forLoop.append("}").append(Names.NEW_LINE);

            b.append(forLoop);
        }

        return b.toString();
    }

    /**
     * Walks the fields after the collection and emits, for each non-primitive field, a builder
     * construction into newItem and, once an earlier non-primitive field was seen, a setter call
     * linking the two; ??? is written where no earlier field exists. Two primitive fields in a row
     * throw IllegalArgumentException, and the last non-primitive field, or null, is returned.
     */
    private static Field junk(Path to,
            Iterable<Field> toFieldsAfterFirstCollection, StringBuilder forLoop) {
        Field lastFieldUsed = null;
        boolean lastVarWasPrimitive = false;
        for (Iterator<Field> fldIter = toFieldsAfterFirstCollection.iterator(); fldIter.hasNext();) {
            Field fld = fldIter.next();
            // find first non primitive to assign collection to
            String var = "newItem";
            
            
            // first non primitive field after the collection.
            if (!(fld.isPrimitive())) {

                forLoop.append(String.format(
                        "%n//%s is not primitive, has next is %s%n",
                        fld, fldIter.hasNext()  ));

                String nextProperty = String.format("%s %s = new %sBuilder().%s(%s).build();%n",
                        fld.getJavaType(), var, fld.getJavaType(), fld.getPropertyName(),
                        lastFieldUsed == null ? "???" : lastFieldUsed.getPropertyName());

                forLoop.append(nextProperty);

                if (lastFieldUsed != null) {
                    String assignment = String.format("%s.set%s(%s);%n",
                            lastFieldUsed, fld.getJavaName(), var);
                    forLoop.append(assignment);
                }
                lastFieldUsed = fld;

            } else if (lastVarWasPrimitive) {
                throw new IllegalArgumentException(String.format("Invalid path; second primitive '%s' found in '%s'", fld, to));
                
            }
            lastVarWasPrimitive = fld.isPrimitive();
        }
        return lastFieldUsed;
    }

    /**
     * Each field becomes a local named by Names.propertyName and is read through its accessor from
     * the previous local, starting at sourceContainingObjectName, followed by a null check that
     * creates and sets a missing value. A path order.customer.address therefore yields customer
     * read from order, then address read from customer.
     */
    public static String getOrCreateFieldsCode(
            final String sourceContainingObjectName,
            final Iterable<Field> toFieldsUpToFirstCollection) {
        String lastVarUsed = sourceContainingObjectName;
        StringBuilder initBuilder = new StringBuilder();
        for (Field fld : toFieldsUpToFirstCollection) {
            String var = Names.propertyName(fld.getName());
            final String nextProperty;
            if (fld.isCollection()) {
                nextProperty = String.format("%s %s = %s.%s;%n", fld.getJavaType(), var,
                        lastVarUsed, fld.getAccessor());
            } else {
                nextProperty = String.format("%s %s = %s.%s;%n", fld.getBuilderName(), var,
                        lastVarUsed, fld.getAccessor());
            }
            initBuilder.append(nextProperty).append(
                    checkNull(lastVarUsed, fld, var));
            // Moving the owner on here is what chains each field onto the one before it.
            lastVarUsed = var;
        }
        return initBuilder.toString();
    }

    public static String checkNull(final String ownerVar, final Field field,
            final String nullableProperty) {
        // The text from newInstance already ends in a semicolon, which is why the assignment
        // format below adds none.
        String newInstance = newInstance(field, field.isCollection());

        StringBuilder checkNull = new StringBuilder();
        checkNull.append(String.format("if (%s == null) {%n", nullableProperty));
        checkNull.append(String.format("    %s = %s%n", nullableProperty,
                newInstance));
        // The created value is also set on the owner, so the owner holds it and not only the
        // local.
        checkNull.append(String.format("    %s.set%s(%s);%n", ownerVar, field
                .getJavaName(), nullableProperty));
        checkNull.append(String.format("}%n"));

        return checkNull.toString();
    }

    public static String newToInstance(final Path to, final String targetName) {
        StringBuilder b = new StringBuilder();
        // Collection paths are declared as a Collection of the last field's erasure type and, with
        // isCollection true, get a new list unless the last field is a set, which gets a hash set.
        if (to.hasCollections()) {
            b.append("Collection<").append(to.getLastField().getErasureType())
                    .append(">");
        } else {
            b.append(to.getJavaType());
        }
        b.append(" ").append(targetName).append(" = ");
        String newInstance = newInstance(to.getLastField(), to
                .hasCollections());
        b.append(newInstance);
        return b.append(Names.NEW_LINE).toString();
    }

    public static String newInstance(final Field field,
            final boolean isCollection) {

        final String newInstance;
        // Checked in order: a set field gives Sets.newHashSet(), a list field or isCollection
        // gives Lists.newArrayList(), and any other field gives a null literal, with a block
        // comment naming the type for non-primitive fields; every result ends in a semicolon.
        if (field.isSet()) {
            newInstance = "Sets.newHashSet();";
        } else if (field.isList() || isCollection) {
            newInstance = "Lists.newArrayList();";
        } else {
            if (!field.isPrimitive()) {
                newInstance = String.format("null /* cannot init %s */;",
                        field.getType());
            } else {
                if (field.isPrimitive()) {
                    newInstance = "null;";
                } else {
                    newInstance = new StringBuilder("new ").append(
                            field.getBuilderName()).toString();
                }
            }
        }
        return newInstance;
    }

    /**
     * Builds the same code as asMappingFromCode with an explicit source name, except that an extra
     * line break follows the declaration, which already ends in one.
     */
    public static String getCodeForRetrievingDeepValue(
            PathMapping pathMapping, String targetName, String fromName) {

        Path from = pathMapping.getFrom();
        Path to = pathMapping.getTo();
        String newInstance = newToInstance(to, targetName);

        AbstractCodeBlock block = new RootBlock(fromName);
        for (Field fld : from.getFields()) {
            block = block.append(fld);
        }
        block.append(new AssignmentBlock(block, targetName,
                to.getLastField(), to.hasCollections()));
        return String.format("%s%n%s", newInstance, block.getRoot().toString());
    }

    public String setterFor(final Field field) {
        return new StringBuilder("set").append(field.getJavaName()).toString();
    }

}
