/*
 * Abstract base for code-generation contexts: it holds the target and common package names and a
 * timestamp fixed when the instance is built, and it produces Java source snippets for sample
 * values of a named type, either alone or wrapped in a four-element list literal.
 */
package com.velvotec.gen.common.context;

import com.velvotec.gen.beans.model.Types;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public abstract class Context {

    private String packageName = "com.velvotec.gen";
    private String commonPackageName = "com.velvotec.gen.common";
    /**
     * Formatted once per instance, so every call to now() on the same context returns the same
     * text.
     */
    private final String now = new SimpleDateFormat("dd-MM-yyy HH:mm:ss").format(new Date());

    public String now() {
        return now;
    }

    public void setCommonPackage(final String commonPackageName) {
        this.commonPackageName = commonPackageName;
    }

    public String getCommonPackage() {
        return commonPackageName;
    }

    public Context() {

    }

    public Context(final String pckg) {
        packageName = pckg;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    /**
     * With isList each of the four elements is generated separately. For a type Types.isLong
     * accepts and a counter still at -10, the result is
     * Lists.<Long>newArrayList(Long.valueOf(-10), Long.valueOf(-9), Long.valueOf(-8),
     * Long.valueOf(-7)).
     */
    public String newData(final String type, final boolean isList) {
        if (isList) {
            String c1 = getDataContent(type);
            String c2 = getDataContent(type);
            String c3 = getDataContent(type);
            String c4 = getDataContent(type);

            return String.format("Lists.<%s>newArrayList(%s, %s, %s, %s)", type, c1, c2, c3, c4);
        }
        return getDataContent(type);
    }

    /**
     * Static, so the number sequence carries on across calls and across every context instance
     * instead of restarting per object.
     */
    private static int nextIntData = -10;
    private static final Random rand = new Random();

    private String getDataContent(String type) {
        if (Types.isString(type)) {
            return "\"" + UUID.randomUUID().toString() + "\"";
        } else if (Types.isLong(type)) {
            return String.format("Long.valueOf(%d)", (nextIntData++));
        } else if (Types.isInteger(type)) {
            return String.format("Integer.valueOf(%d)", (nextIntData++));
        } else if (Types.isDate(type)) {
            // Emitted as code, so the date is taken when the generated program runs, not when it
            // is generated.
            return "new Date(System.currentTimeMillis())";
        } else if (Types.decimal().equalsIgnoreCase(type)) {
            return String.format("BigDecimal.valueOf(%d)", (nextIntData++));
        } else if (Types.isBoolean(type)) {
            return "" + rand.nextBoolean();
        } else {
            // A type with no match produces a null literal, with the type name kept in a block
            // comment.
            return "null /*" + type.toString() + "*/";
        }
    }

}
