/*
 * Marks methods whose return value ResourceAccessAspect rewrites; runtime retention lets its
 * @annotation pointcut match them.
 */
package com.iflytek.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ResourceAccess {
}
