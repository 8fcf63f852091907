/*
 * Writes Java sources for a BeanModel through template generators. Each definition gets a bean, a
 * builder and a factory file, each enumeration gets one enum file, and test generation adds one
 * Test file per definition. generate and generateTestCode each build a generator on a directory
 * passed through IO.assertDirExists, wrap every definition in a DefinitionContext, and run each
 * template from a map whose keys are file-name patterns. getTargetFile supplies the target file
 * and a flag; where the flag is false, the file is skipped unless isOverwrite is set.
 */
package com.velvotec.gen.beans;

import com.google.common.collect.ImmutableMap;
import com.velvotec.gen.IGenerator;
import com.velvotec.gen.beans.context.DefinitionContext;
import com.velvotec.gen.beans.context.EnumContext;
import com.velvotec.gen.beans.model.BeanModel;
import com.velvotec.gen.beans.model.Definition;
import com.velvotec.gen.beans.model.EnumDefinition;
import com.velvotec.gen.beans.templates.DefinitionBuilderTemplate;
import com.velvotec.gen.beans.templates.DefinitionFactoryTemplate;
import com.velvotec.gen.beans.templates.DefinitionTemplate;
import com.velvotec.gen.beans.templates.DefinitionTestTemplate;
import com.velvotec.gen.beans.templates.EnumTemplate;
import com.velvotec.gen.common.IO;
import com.velvotec.gen.common.Logger;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.Pair;
import com.velvotec.gen.common.gen.AbstractGenerator;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Generation of source code for the contents of a given
 * {@link BeanModel}
 */
public class BeanGenerator extends AbstractGenerator {

    /**
     * Keys are format patterns filled with the definition's Java name, so Person yields
     * Person.java, PersonBuilder.java and PersonFactory.java, written in that insertion order.
     */
    private static final Map<String, IGenerator> TEMPLATES_BY_NAME = ImmutableMap.<String, IGenerator> of(
        "%s.java", DefinitionTemplate.create(Names.NEW_LINE),
        "%sBuilder.java", DefinitionBuilderTemplate.create(Names.NEW_LINE),
        "%sFactory.java", DefinitionFactoryTemplate.create(Names.NEW_LINE));

    /**
     * The test code written for each definition into the test directory: Person yields
     * PersonTest.java.
     */
    private static final Map<String, IGenerator> TEST_TEMPLATES_BY_NAME = ImmutableMap.<String, IGenerator> of(
        "%sTest.java", DefinitionTestTemplate.create(Names.NEW_LINE));


    /**
     * Instances are built only through newGenerator, so the root directory always passes
     * IO.assertDirExists first.
     */
    private BeanGenerator(File dir) {
        super(dir);
    }

    /**
     * Generate source code in the provided directory
     * 
     * @param dir
     */
    public static void generate(BeanModel spec, File dir) {
        final BeanGenerator gen = newGenerator(dir);
        gen.generateDefinitions(spec.getDefinitions(), TEMPLATES_BY_NAME);
        // Enumerations are written after all definitions; generateTestCode never reaches this
        // step.
        gen.generateEnumerations(spec.getEnumerations());
    }

    /**
     * Generates source code for all the defined enumerations
     * 
     * @param enumerations
     */
    public void generateEnumerations(Collection<EnumDefinition> enumerations) {
        
        for (EnumDefinition def : enumerations) {
            generateFilesForEnumeration(new EnumContext(def));
        }
    }

    /**
     * Generates source code for all the definitions
     * 
     * @param definitions
     */
    private void generateDefinitions(Collection<Definition> definitions, Map<String, IGenerator> templates) {
     
        for (Definition def : definitions) {

            final DefinitionContext context = new DefinitionContext(def);

            generateFilesForDefinition(context, templates);
        }
    }

    /**
     * Generate all the output files for the given {@link DefinitionContext}
     * 
     * @param context
     */
    public void generateFilesForDefinition(DefinitionContext context) {
        generateFilesForDefinition(context, TEMPLATES_BY_NAME);
    }

    private void generateFilesForDefinition(DefinitionContext context, Map<String, IGenerator> templates) {

        for (Map.Entry<String, IGenerator> templateAndGenerator : templates.entrySet()) {

            // With Java name Person and key %sBuilder.java, fileName is PersonBuilder.java, placed
            // under the context's namespace.
            final String fileName = String.format(templateAndGenerator.getKey(), context.getJavaName());
            final Pair<File, Boolean> targetFileAndCreated = getTargetFile(context.getNamespaceString(), fileName);

            final File targetFile = targetFileAndCreated.getFirst();

            // A false flag is treated as an existing file: it is kept and logged as skipped unless
            // overwrite is enabled, and otherwise regenerated.
            if (!targetFileAndCreated.getSecond()) {
                if (!isOverwrite()) {
                    info("Skipping %s", targetFile.getName());
                    continue;
                }
                info("Overwriting %s", targetFile.getName());
            }

            // Each template receives the DefinitionContext as its Object parameter and returns the
            // full file text.
            final String code = templateAndGenerator.getValue()
                .generate(context);

            IO.write(code, targetFile);
        }
    }

    /**
     * Generates all the output files for the given {@link EnumContext}
     * 
     * @param context
     */
    public void generateFilesForEnumeration(EnumContext context) {

        final String fileName = context.getJavaName();
        // Enumerations use no pattern map: the file name is the Java name plus .java.
        final Pair<File, Boolean> targetFileAndCreated = getTargetFile(context.getNamespaceString(), fileName + ".java");
        
        final File targetFile = targetFileAndCreated.getFirst();

        if (!targetFileAndCreated.getSecond()) {
            if (!isOverwrite()) {
                info("Skipping %s", targetFile.getName());
                return;
            }
            info("Overwriting %s", targetFile.getName());
        }

        // A fresh EnumTemplate is created for every enumeration, unlike the shared definition
        // templates.
        final String code = EnumTemplate.create(Names.NEW_LINE)
            .generate(context);

        IO.write(code, targetFile);
    }
    
    private static BeanGenerator newGenerator(File dir) {
        return new BeanGenerator(IO.assertDirExists(dir));
    }

    static void info(String format, Object... args) {
        Logger.getLog()
            .info(format, args);
    }

    private static void debug(String format, Object... args) {
        Logger.getLog()
            .debug(format, args);
        
    }

    /**
     * Generates a JUnit 4 test for each definition in the provided directory. Enumerations get no
     * test.
     */
    public static void generateTestCode(BeanModel spec, File dest) {
        // Reuses the definition loop with the test template map, so the same skip-or-overwrite
        // rule applies to test files.
        newGenerator(dest).generateDefinitions(spec.getDefinitions(), TEST_TEMPLATES_BY_NAME);
    }
}
