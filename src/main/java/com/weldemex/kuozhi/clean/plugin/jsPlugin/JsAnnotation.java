/*
 * Runtime-retained marker annotation, allowed only on methods, placed here on bridge plugin
 * methods such as startup.
 */
package com.weldemex.kuozhi.clean.plugin.jsPlugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsAnnotation {
}
