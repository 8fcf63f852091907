/*
 * Lists the primitive value types and offers static helpers that match type name strings against
 * them, ignoring case. The accessors return constant names, the is* checks compare one string with
 * one constant, and isPrimitive tests a lowercase view of every name, also accepting "int".
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Arrays;
import java.util.Collection;

/**
 * Describes the types of primitive values.
 *
 */
public enum Types {
  String, Integer, Boolean, Long, BigDecimal, Date;

  public static Types forName(String name) {
    for (Types t : values()) {
      // The argument is trimmed and case is ignored, so " date " gives Date; no match gives null.
      if (t.name().equalsIgnoreCase(name.trim())) {
        return t;
      }
    }
    return null;
  }

  public static String string() {
    return String.name();
  }

  public static String integer() {
    return Integer.name();
  }

  public static String lng() {
    return Long.name();
  }

  public static String decimal() {
    return BigDecimal.name();
  }

  public static String date() {
    return Date.name();
  }

  public static String bool() {
    return Boolean.name();
  }

  public String getJavaType() {
    return name();
  }

  public boolean isPrimitive() {
    return true;
  }

  public static boolean isLong(String type) {
    return lng().equalsIgnoreCase(type);
  }

  public static boolean isString(String type) {
    return string().equalsIgnoreCase(type);
  }

  public static boolean isDate(String type) {
    return date().equalsIgnoreCase(type);
  }

  /**
   * Collections2.transform returns a lazy view, so names are computed on each lookup.
   */
  private static final Collection<String> PRIMITIVES = Collections2.transform(Arrays.asList(values()), new Function<Types, String>() {
    @Override
    public String apply(Types input) {
      return input.name();
    }

  });

  private static final Collection<String> PRIMITIVES_LOWERCASE = Collections2.transform(PRIMITIVES, new Function<String, String>() {
    @Override
    public String apply(String input) {
      return input.toLowerCase();
    }

  });

  public static boolean isPrimitive(String type) {
    // Only the list check trims, so "INT" and " Long " are primitive while " int " is not.
    return isInt(type) || PRIMITIVES_LOWERCASE.contains(type.trim().toLowerCase());
  }

  public static boolean isKnown(String type) {
    return isPrimitive(type);
  }

  public static boolean isInteger(String type) {
    // "int" does not match here, though isPrimitive and getJavaType accept it.
    return integer().equalsIgnoreCase(type);
  }

  public static String getJavaType(String type) {
    if ( isInt(type)) {
      return integer();
    }
    // Other types must name a constant, as forName returns null for unknown names and calling
    // name() then throws NullPointerException.
    return forName(type).name();
  }

  private static boolean isInt(String type) {
    return "int".equalsIgnoreCase(type);
  }

  public static boolean isBoolean(String type) {
    return bool().equalsIgnoreCase(type);
  }

  public static Collection<String> primitiveTypes() {
    return PRIMITIVES;
  }
}
