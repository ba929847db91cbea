package com.prilalio.posonline.constant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/****
 * 常量的读取：JVM 系统属性里有同名的值时用它，否则用 MGConstants 里同名的常量
 * 
 */
public class ConstantsUtil
{
    /**
     * Returns null when neither a system property nor a static field of MGConstants has that
     * name.
     */
    public String get(String name)
    {
        // A system property of the same name wins over the constant.
        String value = System.getProperty(name);
        if (value != null)
            return value;
        try
        {
            Field field = MGConstants.class.getDeclaredField(name);
            // Instance fields are skipped, because there is no object to read them from.
            if (Modifier.isStatic(field.getModifiers()))
                return String.valueOf(field.get(null));
        } catch (Exception e)
        {
        }
        // An unknown name, or a field that cannot be read, gives null.
        return null;
    }
}
