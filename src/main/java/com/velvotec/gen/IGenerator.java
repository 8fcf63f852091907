package com.velvotec.gen;

/**
 * <p>
 * Generic interface defining a generator
 * </p>
 * 
 */
public interface IGenerator {

    /**
     * Turns a parameter object, such as a context, into generated source text.
     */
    String generate(Object param);
}
