/*
 * An apt annotation processor that turns classes annotated with the persistence Entity annotation
 * into a BeanModel and prints that model. process passes every type declaration to one
 * EntityVisitor, whose single BeanModel gathers a Namespace per package and a Definition per
 * entity class. Each parameterless method whose name starts with an accessor prefix becomes a
 * field named by Names.asFriendlyName. The field is typed from the method's return type: class
 * types by simple name, single-argument generic types as collections of their element class, and
 * primitives as boolean, long, decimal or integer.
 */
package com.velvotec.gen.apt;

import com.google.common.collect.Iterables;
import com.velvotec.gen.beans.model.BeanModel;
import com.velvotec.gen.beans.model.CollectionType;
import com.velvotec.gen.beans.model.Definition;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.beans.model.Namespace;
import com.velvotec.gen.beans.model.Types;
import com.velvotec.gen.common.Names;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.type.ClassType;
import com.sun.mirror.type.DeclaredType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.SimpleDeclarationVisitor;

import java.util.Collection;

import javax.persistence.Entity;

class EntityParser implements AnnotationProcessor {

    private final AnnotationProcessorEnvironment env;

    EntityParser(AnnotationProcessorEnvironment env) {
        this.env = env;
    }

    @Override
    public void process() {

        final EntityVisitor visitor = new EntityVisitor();

        for (final TypeDeclaration typeDecl : env.getTypeDeclarations()) {
            typeDecl.accept(visitor);
        }

        System.out.println(visitor.getBeanModel());
    }

    /**
     * Every visited class adds to the same beanModel, so the printed model is complete only when
     * one visitor serves all declarations.
     */
    static class EntityVisitor extends SimpleDeclarationVisitor {

        private final BeanModel beanModel = new BeanModel();

        @Override
        public void visitClassDeclaration(final ClassDeclaration d) {

            // Classes without the Entity annotation contribute nothing to the model.
            Entity annotation = d.getAnnotation(Entity.class);

            if (annotation != null) {

                // Entities in the same package share one Namespace, keyed by the package's
                // qualified name.
                Namespace n = beanModel.getOrCreateNamespace(d.getPackage().getQualifiedName());

                Definition definition = n.addDefinition(d.getSimpleName());

                for (MethodDeclaration method : d.getMethods()) {

                    if (!isAccessor(method)) {
                        continue;
                    }

                    final TypeMirror returnType = method.getReturnType();
                    final String name = getName(method);

                    Field field = null;

                    // ClassType is a subtype of DeclaredType, so classes are caught here, and a
                    // generic class return such as ArrayList<String> is typed by its simple name
                    // ArrayList; only other declared types, such as interfaces, reach the next
                    // branch.
                    if (returnType instanceof ClassType) {

                        ClassType classType = (ClassType) returnType;
                        field = newField(definition, name);
                        field.setType(asTypeName(classType));

                    } else if (returnType instanceof DeclaredType) {

                        DeclaredType declaredType = (DeclaredType) returnType;
                        Collection<TypeMirror> actualArgs = declaredType.getActualTypeArguments();
                        String collType = declaredType.getDeclaration().getSimpleName();

                        // Declared types with no type argument or with several, such as Map<K,V>,
                        // produce no field.
                        if (actualArgs != null && actualArgs.size() == 1) {

                            field = newField(definition, name);

                            TypeMirror erasureType = Iterables.getOnlyElement(actualArgs);

                            if (erasureType instanceof ClassType) {

                                ClassType ct = (ClassType) erasureType;
                                field.setType(asTypeName(ct));

                                CollectionType type;
                                try {
                                    // The upper-cased simple name must match a CollectionType
                                    // constant, so List gives LIST; a name with no constant makes
                                    // valueOf throw and falls back to LIST with a warning.
                                    type = CollectionType.valueOf(collType.toUpperCase());
                                } catch(Exception e) {
                                    warn("Error getting collection for %s [%s]: %s", name, collType, e.getMessage());
                                    type = CollectionType.LIST;
                                }

                                field.setCollectionType(type);

                            } else {
                                // The field was already added before this check, so a non-class
                                // element type such as a wildcard leaves the field in the
                                // definition with no type set here.
                                warn("Couldn't parse %s, erasure type %s", name, erasureType);
                            }
                        }
                        
                    } else if (returnType instanceof PrimitiveType) {

                        field = newField(definition, name);

                        PrimitiveType primitiveType = (PrimitiveType)returnType;
                        PrimitiveType.Kind kind = primitiveType.getKind();

                        // Kinds other than boolean, long, float and double (byte, short, int and
                        // char) all map to integer.
                        switch (kind) {
                        case BOOLEAN:
                            field.setType(Types.bool());
                            break;

                        case LONG:
                            field.setType(Types.lng());
                            break;

                        case FLOAT:
                        case DOUBLE:
                            field.setType(Types.decimal());
                            break;

                        default:
                            field.setType(Types.integer());
                        }
                    } else {
                        // Void, array and type-variable returns produce no field, and log discards
                        // the message.
                        log(">>> %s [%s]", name, returnType);
                    }
                }
            }
        }

        /**
         * When two accessors map to the same friendly name, the existing field is returned, and
         * the later accessor's type replaces the earlier one on that field.
         */
        private Field newField(Definition definition, String name) {
            Field newField = definition.getField(name);
            if (newField != null) {
                warn("Skipping duplicate field %s in %s", name, definition.getName());
            } else {
                newField = definition.addField(name);
            }
            return newField;
        }

        /**
         * The package is dropped, so java.util.Date gives Date.
         */
        private String asTypeName(ClassType ct) {
            return ct.getDeclaration().getSimpleName();
        }

        private String getName(MethodDeclaration method) {
            return Names.asFriendlyName(method.getSimpleName());
        }

        public BeanModel getBeanModel() {
            return beanModel;
        }
    }

    /**
     * Accepts methods that take no parameters, have a non-null return type and whose name starts
     * with any entry of Names.ACCESSOR_PREFIXES.
     */
    static boolean isAccessor(MethodDeclaration method) {
        if (!method.getParameters().isEmpty() || method.getReturnType() == null) {
            return false;
        }

        String name = method.getSimpleName();

        for (String prefix : Names.ACCESSOR_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Discards its arguments, so messages routed here never appear.
     */
    static void log(String format, Object... args) {
    }

    static void warn(String format, Object... args) {
        System.out.println("WARN:" + String.format(format, args));
    }
}
