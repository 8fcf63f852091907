/*
 * STAND-IN for the host of the apt tool, which left the JDK in Java 8 and is served by no registry.
 * It is not apt: it is a javax.annotation.processing processor that javac runs with
 *   javac -proc:only -cp target/gen.jar -processor com.velvotec.gen.apt.host.AptHost SOURCES
 * and it does apt's part for gen and no more: it loads the AnnotationProcessorFactory services,
 * hands each factory's processor an environment whose getTypeDeclarations() holds the round's
 * types as com.sun.mirror declarations, and calls process(). Those declarations and types answer
 * only the members that EntityParser calls, each computed from javac's javax.lang.model elements.
 * It is deliberately not registered as a Processor service, so it runs only where it is named.
 */
package com.velvotec.gen.apt.host;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.ClassDeclaration;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.InterfaceDeclaration;
import com.sun.mirror.declaration.MethodDeclaration;
import com.sun.mirror.declaration.PackageDeclaration;
import com.sun.mirror.declaration.ParameterDeclaration;
import com.sun.mirror.declaration.TypeDeclaration;
import com.sun.mirror.type.ClassType;
import com.sun.mirror.type.InterfaceType;
import com.sun.mirror.type.PrimitiveType;
import com.sun.mirror.type.TypeMirror;
import com.sun.mirror.util.DeclarationVisitor;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.ServiceLoader;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.util.ElementFilter;

public class AptHost extends AbstractProcessor {

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return Collections.singleton("*");
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment round) {
        if (round.processingOver()) {
            return false;
        }
        final Collection<Declaration> types = Collections2.transform(ElementFilter.typesIn(round.getRootElements()), DECLARATION);
        final AnnotationProcessorEnvironment env = proxy(AnnotationProcessorEnvironment.class, new Answers("apt environment") {
            @Override
            Object answer(Object self, String name, Object[] args) {
                return name.equals("getTypeDeclarations") ? types : unsupported(name);
            }
        });
        for (AnnotationProcessorFactory factory : ServiceLoader.load(AnnotationProcessorFactory.class, getClass().getClassLoader())) {
            factory.getProcessorFor(Collections.<AnnotationTypeDeclaration> emptySet(), env).process();
        }
        return false;
    }

    private static final Function<Element, Declaration> DECLARATION = new Function<Element, Declaration>() {
        @Override
        public Declaration apply(Element element) {
            return declaration(element);
        }
    };

    private static final Function<javax.lang.model.type.TypeMirror, TypeMirror> TYPE = new Function<javax.lang.model.type.TypeMirror, TypeMirror>() {
        @Override
        public TypeMirror apply(javax.lang.model.type.TypeMirror type) {
            return type(type);
        }
    };

    /**
     * A class (an enum too) answers as a ClassDeclaration, an interface as an InterfaceDeclaration.
     */
    static Declaration declaration(final Element element) {
        final ElementKind kind = element.getKind();
        final Class<? extends Declaration> type = kind.isClass() ? ClassDeclaration.class
                : kind.isInterface() ? InterfaceDeclaration.class
                : kind == ElementKind.METHOD ? MethodDeclaration.class
                : kind == ElementKind.PACKAGE ? PackageDeclaration.class
                : ParameterDeclaration.class;
        return proxy(type, new Answers(element) {
            @Override
            @SuppressWarnings("unchecked")
            Object answer(Object self, String name, Object[] args) {
                if (name.equals("getSimpleName")) {
                    return element.getSimpleName().toString();
                } else if (name.equals("getQualifiedName")) {
                    return ((PackageElement) element).getQualifiedName().toString();
                } else if (name.equals("getAnnotation")) {
                    return element.getAnnotation((Class<Annotation>) args[0]);
                } else if (name.equals("getPackage")) {
                    Element e = element;
                    while (!(e instanceof PackageElement)) {
                        e = e.getEnclosingElement();
                    }
                    return declaration(e);
                } else if (name.equals("getMethods")) {
                    return Lists.transform(ElementFilter.methodsIn(element.getEnclosedElements()), DECLARATION);
                } else if (name.equals("getParameters")) {
                    return Lists.transform(((ExecutableElement) element).getParameters(), DECLARATION);
                } else if (name.equals("getReturnType")) {
                    return type(((ExecutableElement) element).getReturnType());
                } else if (name.equals("accept")) {
                    DeclarationVisitor visitor = (DeclarationVisitor) args[0];
                    if (kind.isClass()) {
                        visitor.visitClassDeclaration((ClassDeclaration) self);
                    } else {
                        visitor.visitTypeDeclaration((TypeDeclaration) self);
                    }
                    return null;
                }
                return unsupported(name);
            }
        });
    }

    /**
     * A primitive answers as a PrimitiveType, a class as a ClassType, an interface as an
     * InterfaceType, and anything else as a plain TypeMirror.
     */
    static TypeMirror type(final javax.lang.model.type.TypeMirror type) {
        Class<? extends TypeMirror> kind = TypeMirror.class;
        if (type.getKind().isPrimitive()) {
            kind = PrimitiveType.class;
        } else if (type instanceof DeclaredType) {
            kind = ((DeclaredType) type).asElement().getKind().isClass() ? ClassType.class : InterfaceType.class;
        }
        return proxy(kind, new Answers(type) {
            @Override
            Object answer(Object self, String name, Object[] args) {
                if (name.equals("getKind")) {
                    return PrimitiveType.Kind.valueOf(type.getKind().name());
                } else if (name.equals("getDeclaration")) {
                    return declaration(((DeclaredType) type).asElement());
                } else if (name.equals("getActualTypeArguments")) {
                    return Lists.transform(((DeclaredType) type).getTypeArguments(), TYPE);
                }
                return unsupported(name);
            }
        });
    }

    static <T> T proxy(Class<T> type, InvocationHandler answers) {
        return type.cast(Proxy.newProxyInstance(AptHost.class.getClassLoader(), new Class<?>[] { type }, answers));
    }

    /**
     * Answers a proxy's calls: toString shows the javac element or type, equality is identity, and
     * the rest goes to answer.
     */
    abstract static class Answers implements InvocationHandler {
        private final Object shown;

        Answers(Object shown) {
            this.shown = shown;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("toString")) {
                return shown.toString();
            } else if (name.equals("hashCode")) {
                return System.identityHashCode(self);
            } else if (name.equals("equals")) {
                return self == args[0];
            }
            return answer(self, name, args);
        }

        abstract Object answer(Object self, String name, Object[] args);

        Object unsupported(String name) {
            throw new UnsupportedOperationException(name + " is not answered by this stand-in for apt");
        }
    }
}
