package me.pridenia.mods.cci.common.module.mc.config.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

import org.jetbrains.annotations.Nullable;

/**
 * One step of a reflection chain. It reads a field or calls a method on ref, or statically on
 * classForStaticAccess, and stores the result under argName. It then fires postAccessorEvent and
 * passes the result to each of nextAccessors. Lookups are resolved on the first call and cached in
 * the transient fields.
 */
public class ObjectAccessor
{
    public String name;
    public String function; //resolved into functionObj at runtime
    public transient Object functionObj; //either Field or Method (determined at runtime)
    public ParamInjector[] paramInjectors;
    public transient Class<?>[] paramInjectorClasses;
    public String classForStaticAccess; // if present, this will be used as the static method caller. populate with class obj at runtime. If not found, error.
    public transient Class<?> classForStaticAccessClass; // if present, this will be used as the static method caller. populate with class obj at runtime. If not found, error.
    public String instanceCheck; // An instance of check. If the object is not an instance of this, return. populate with class obj at runtime.
    public transient Class<?> instanceCheckClass;
    public Event postAccessorEvent; // triggered when this accessor gets a non-null value.
    public ObjectAccessor[] nextAccessors; // if exists, all these ObjectAccessors will be processed with the value of this ObjectAccessor.
    public String argName; // the argument name this value is stored under. For example, offhand for the inventory item.
    /**
     * Once set, process returns at once for the life of this instance; nothing shown clears it.
     */
    private transient boolean catastrophicFailure = false;
    
    public void process(Object ref, HashMap<String, Object> args)
    {
        if(catastrophicFailure)
        {
            return;
        }
        if(function != null)
        {
            // fields and methods are differentiated by the round brackets () right after the target string.
            
            Object refObj;
            
            Class<?> refClass;
            // With a static class set, ref is ignored and the member is used with a null receiver.
            if(classForStaticAccess != null)
            {
                if(classForStaticAccessClass == null)
                {
                    try
                    {
                        classForStaticAccessClass = Class.forName(classForStaticAccess);
                    }
                    catch(ClassNotFoundException e)
                    {
                        ContentCreatorIntegration.logger.error(LogType.EVENT, "Cannot find class type, disabling object accessor: " + classForStaticAccess);
                        e.printStackTrace();
                        catastrophicFailure = true;
                        return;
                    }
                }
                refObj = null;
                refClass = classForStaticAccessClass;
            }
            else
            {
                refObj = ref;
                // ref must be non-null on this path, since getClass is called on it.
                refClass = ref.getClass();
            }
            
            // The member is found from the class seen on the first call, and later calls reuse it
            // even if ref is of another class.
            if(functionObj == null) // Process the function once
            {
                // Any "(" marks a method. The name is the text before the first "(", so
                // "getItem(x)" looks up "getItem", and the parameter types come only from
                // paramInjectors.
                if(function.contains("(")) //this is a method
                {
                    if(paramInjectors != null)
                    {
                        paramInjectorClasses = new Class[paramInjectors.length];
                        for(int i = 0, paramInjectorsLength = paramInjectors.length; i < paramInjectorsLength; i++)
                        {
                            ParamInjector paramInjector = paramInjectors[i];
                            // A failed setup, including a null classType, disables the whole
                            // accessor.
                            if(!paramInjector.setup())
                            {
                                catastrophicFailure = true;
                                return;
                            }
                            paramInjectorClasses[i] = paramInjector.classTypeClass;
                        }
                    }
                    else
                    {
                        paramInjectorClasses = new Class[0];
                    }
                    functionObj = findMethod(refClass, function.substring(0, function.indexOf("(")), paramInjectorClasses);
                }
                else
                {
                    functionObj = findField(refClass, function);
                }
                
                if(functionObj == null) //methods and fields cannot be null once processed.
                {
                    catastrophicFailure = true;
                    return;
                }
            }
            
            Object nextObj;
            
            try
            {
                if(function.contains("(")) //this is a method
                {
                    Method method = (Method)functionObj;
                    method.setAccessible(true);
                    // The parameter count follows paramInjectorClasses; when paramInjectors is
                    // null that length is zero, so paramInjectors is never read.
                    Object[] params = new Object[paramInjectorClasses.length];
                    for(int i = 0; i < params.length; i++)
                    {
                        if(paramInjectors[i].argToPull != null)
                        {
                            // argToPull gets variable substitution before the lookup, and a
                            // missing key passes null.
                            params[i] = args.get(Event.replaceStringWithVariables(paramInjectors[i].argToPull, args));
                        }
                        else
                        {
                            params[i] = null;
                        }
                    }
                    nextObj = method.invoke(refObj, params);
                }
                else
                {
                    Field field = (Field)functionObj;
                    field.setAccessible(true);
                    nextObj = field.get(refObj);
                }
            }
            catch(InvocationTargetException | IllegalAccessException | IllegalArgumentException e)
            {
                ContentCreatorIntegration.logger.error(LogType.EVENT, "Error executing the function: " + function);
                e.printStackTrace();
                catastrophicFailure = true;
                return;
            }
    
            // A null result quietly ends this branch: no arg is stored, no event fires and no next
            // accessors run, and the accessor stays enabled.
            if(nextObj != null)
            {
                boolean failedInstanceCheck = false;
                if(instanceCheck != null)
                {
                    if(instanceCheckClass == null)
                    {
                        try
                        {
                            instanceCheckClass = Class.forName(instanceCheck);
                        }
                        catch(ClassNotFoundException e)
                        {
                            ContentCreatorIntegration.logger.error(LogType.EVENT, "Cannot find class type, disabling object accessor: " + instanceCheck);
                            e.printStackTrace();
                            catastrophicFailure = true;
                            return;
                        }
                    }
                    // failedInstanceCheck true skips the rest for this call only and does not
                    // disable the accessor.
                    failedInstanceCheck = !instanceCheckClass.isInstance(nextObj);
                }

                if(!failedInstanceCheck)
                {
                    if(argName != null)
                    {
                        // The value is stored before postAccessorEvent fires, so the event and
                        // later accessors sharing this map can read it.
                        args.put(Event.replaceStringWithVariables(argName, args), nextObj); //just put the argument in.
                    }
                    
                    if(postAccessorEvent != null) //trigger all the events here.
                    {
                        EventHandler.tryEvents(new Event[] {postAccessorEvent}, args);
                    }
                    
                    if(nextAccessors != null)
                    {
                        // Children run in array order on the same args map, so values stored by an
                        // earlier child are visible to later ones.
                        for(ObjectAccessor accessor : nextAccessors)
                        {
                            accessor.process(nextObj, args);
                        }
                    }
                }
            }
        }
    }

    @Nullable
    private static Method findMethod(Class clz, String method, Class... params)
    {
        try
        {
            Method m = clz.getDeclaredMethod(method, params);
            m.setAccessible(true);
            return m;
        }
        catch(NoSuchMethodException e)
        {
            if(clz != Object.class)
            {
                return findMethod(clz.getSuperclass(), method, params);
            }
            
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Cannot find method: " + method);
        }
        catch(Exception e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Exception when trying to call method: " + method);
            e.printStackTrace();
        }
        
        return null;
    }
    
    @Nullable
    private static Field findField(Class clz, String field)
    {
        try
        {
            Field f = clz.getDeclaredField(field);
            f.setAccessible(true);
            return f;
        }
        catch(NoSuchFieldException e)
        {
            if(clz != Object.class)
            {
                return findField(clz.getSuperclass(), field);
            }
    
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Cannot find field: " + field);
        }
        catch(Exception e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Exception when trying to access field: " + field);
            e.printStackTrace();
        }
    
        return null;
    }
}
