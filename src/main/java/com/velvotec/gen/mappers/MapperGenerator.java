/*
 * Writes the generated mapper source for a mappings model. generate builds a generator over a
 * directory that has been checked to exist and wraps the package and mappings in a MappersContext.
 * It then renders each template in the name-to-template map into a file named from the pattern and
 * the context's Java name, under the package's directory. A file that already existed is skipped
 * when overwriting is off, and is otherwise logged and replaced.
 */
package com.velvotec.gen.mappers;

import com.google.common.collect.ImmutableMap;
import com.velvotec.gen.IGenerator;
import com.velvotec.gen.common.IO;
import com.velvotec.gen.common.Logger;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.Pair;
import com.velvotec.gen.common.gen.AbstractGenerator;
import com.velvotec.gen.mappers.context.MappersContext;
import com.velvotec.gen.mappers.model.MappingsModel;
import com.velvotec.gen.mappers.templates.MappersTemplate;

import java.io.File;
import java.util.Map;

public class MapperGenerator extends AbstractGenerator {

    /**
     * Keys are file name patterns filled with the context's Java name; the single entry gives
     * Mappings.java because MappersContext.getJavaName returns Mappings.
     */
    private static final Map<String, IGenerator> TEMPLATES_BY_NAME =
    ImmutableMap.<String, IGenerator> builder()
    .put("%s.java", MappersTemplate.create(Names.NEW_LINE))
    .build();

    private MapperGenerator(final File dir) {
        super(dir);
    }

    public static void generate(final String packageName,
            MappingsModel model, final File dir) {

        MapperGenerator gen = MapperGenerator.newGenerator(dir);
        gen.generateMappers(packageName, model);
    }

    private void generateMappers(final String pckg, MappingsModel mappings) {
        MappersContext context = new MappersContext(pckg,
                mappings.getMappings());

        for (Map.Entry<String, IGenerator> patternAndGenerator : TEMPLATES_BY_NAME
                .entrySet()) {
            String fileName = String.format(patternAndGenerator.getKey(),
                    context.getJavaName());
            Pair<File, Boolean> targetFileAndCreated = getTargetFile(
                    context.getPackageName(), fileName);

            File targetFile = targetFileAndCreated.getFirst();

            // getSecond is true only when the file was absent before getTargetFile, so this branch
            // handles files that already existed; overwrite defaults to true in AbstractGenerator.
            if (!targetFileAndCreated.getSecond()) {
                if (!isOverwrite()) {
                    info("Skipping %s", targetFile.getName());
                    continue;
                } else {
                    info("Overwriting %s", targetFile.getName());
                }
            }
            String code = patternAndGenerator.getValue().generate(context);
            IO.write(code, targetFile);
        }

    }

    private static MapperGenerator newGenerator(final File dir) {
        // The directory passes through IO.assertDirExists before the generator holds it.
        return new MapperGenerator(IO.assertDirExists(dir));
    }

    static void info(final String format, final Object... args) {
        Logger.getLog().info(format, args);
    }

    private static void debug(final String format, final Object... args) {
        Logger.getLog().debug(format, args);
    }
}
