package com.zennora.data.open;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A stored field. A unique column keys the entity when the class has no "_id" column; an indexed
 * boolean column is set on entities kept in the SharedPreferences backup.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@interface Column {
    String value();

    boolean unique() default false;

    boolean indexed() default false;
}
