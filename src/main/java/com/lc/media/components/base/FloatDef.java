package com.lc.media.components.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation: put it on another annotation type to list the float constants that type
 * accepts. SOURCE retention means only IDEs and code analyzers read it, never the runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface FloatDef {
    /**
     * Defines the constant floats for the type. If {@link #flag()} is
     * false, these constants must be distinct.
     */
    float[] value() default {};

    /**
     * Whether the constants can be used as a flag, or just as an enum (the default).
     */
    boolean flag() default false;

    /**
     * Whether any other values are allowed. Normally this is
     * not the case, but this allows you to specify a set of
     * expected constants, which helps code completion in the IDE
     * (and code analyzers to understand that a given annotated
     * element will typically be one of the defined constants
     * but occasionally something else).
     */
    boolean open() default false;
}
