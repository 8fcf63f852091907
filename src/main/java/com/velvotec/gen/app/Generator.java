/*
 * Command-line entry point that loads a BeanModel from a model file and writes generated Java
 * sources into a destination directory. Given a third argument, it also writes test sources into
 * that directory. Any exception prints to standard error, followed by the usage text.
 */
package com.velvotec.gen.app;

import com.velvotec.gen.beans.BeanGenerator;
import com.velvotec.gen.beans.model.BeanModel;

import java.io.File;
import java.io.PrintStream;

public class Generator {

    public static void main(String[] userArgs) throws Exception {
        String[] args = userArgs;

        // With no arguments, model.xml in the working directory is read and code goes to
        // ./src/test/java, so the default run passes the two-to-four argument check below.
        if (args.length == 0) {
            args = new String[] { "model.xml", new File(".", "src/test/java").getPath() };
        }

        if (args.length < 2 || args.length > 4) {
            printUsage(System.out);

        } else {

            try {
                // argIndex advances after each read, so args[0] is the model path, args[1] the
                // destination and args[2] the optional test directory.
                int argIndex = 0;

                BeanModel spec = BeanModel.fromFile(args[argIndex++]);

                File destDir = new File(args[argIndex++]);

                System.out.println("Generating Java code");
                // Definitions and enumerations are written before any test code, so a failure here
                // prevents test generation.
                BeanGenerator.generate(spec, destDir);

                // Test code is generated when a third argument is given.
                if (args.length > argIndex) {
                    File testDir = new File(args[argIndex++]);
                    BeanGenerator.generateTestCode(spec, testDir);
                }

            } catch (Exception exp) {
                System.err.println(exp);
                printUsage(System.err);
            }
        }
    }

    private static void printUsage(PrintStream out) {
        out.println("=============================================================================================================");
        out.println("Usage: ");
        out.println("");
        out.println("If no arguments are provided, then a UI will be launched");
        out.println("");
        out.println("Java Usage:");
        out.println("\tGenerator <path-to-xml> <destination dir> [optional test directory]");
        out.println("\te.g. java -jar gen.jar com.velvotec.gen.app.Genrator /usr/model.xml /usr/src/java /usr/test/java");
        out.println("");
        out.println("=============================================================================================================");
    }
}
