// Stand-in for CompleteConfig's ConfigContainer: an object whose config entries are loaded and
// saved; its nested classes marked @Transitive are created and loaded with it, and so are the
// containers getTransitives() returns.
package me.lortseam.completeconfig.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface ConfigContainer
{
    default ConfigContainer[] getTransitives()
    {
        return new ConfigContainer[0];
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Transitive
    {
    }
}
