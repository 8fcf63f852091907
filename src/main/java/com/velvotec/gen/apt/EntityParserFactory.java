/*
 * Lets an apt-style annotation-processing host create an EntityParser for classes annotated with
 * javax.persistence.Entity. The host asks which annotation types and options are supported, then
 * calls getProcessorFor with its processing environment.
 */
package com.velvotec.gen.apt;

import com.google.common.collect.ImmutableList;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.persistence.Entity;

/**
 * Starts an {@link EntityParser} for the classes annotated with {@link Entity}. apt finds it as a
 * service of {@link AnnotationProcessorFactory}.
 */
public class EntityParserFactory implements AnnotationProcessorFactory {

    @Override
    public Collection<String> supportedOptions() {
        // No processor options are accepted.
        return Collections.emptyList();
    }

    @Override
    public Collection<String> supportedAnnotationTypes() {
        return ImmutableList.of(Entity.class.getName());
    }

    @Override
    public AnnotationProcessor getProcessorFor(final Set<AnnotationTypeDeclaration> annotationTypes,
            final AnnotationProcessorEnvironment env) {
        // The requested annotation types are ignored; each call builds a new parser on the given
        // environment.
        return new EntityParser(env);
    }
}
