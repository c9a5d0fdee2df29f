/*
 * Turns a configured class name into a Class object, which serves as one parameter type in a
 * method lookup. argToPull names the argument that supplies the value. setup must succeed before
 * classTypeClass is read.
 */
package me.pridenia.mods.cci.common.module.mc.config.reflect;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;

public class ParamInjector
{
    public String classType; //populate classTypeClass with class object
    public transient Class<?> classTypeClass;
    public String argToPull;
    
    public boolean setup()
    {
        if(classType != null)
        {
            try
            {
                classTypeClass = Class.forName(classType);
                return true;
            }
            catch(ClassNotFoundException e)
            {
                ContentCreatorIntegration.logger.error(LogType.EVENT, "Cannot find class type, disabling param injector: " + classType);
                e.printStackTrace();
                return false;
            }
        }
        // A null classType returns false without logging, so callers treat it like an unknown
        // class.
        return false;
    }
}
