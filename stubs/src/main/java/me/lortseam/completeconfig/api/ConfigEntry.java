// Stand-in for CompleteConfig's @ConfigEntry: marks a field as a config entry, with the comment
// written beside it; @BoundedInteger clamps an int entry when it is loaded.
package me.lortseam.completeconfig.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigEntry
{
    String comment() default "";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface BoundedInteger
    {
        int min();

        int max();
    }
}
