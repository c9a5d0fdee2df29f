// Stand-in for CompleteConfig's @ConfigEntries: every instance field of the marked class that is
// neither static nor final is a config entry.
package me.lortseam.completeconfig.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigEntries
{
}
