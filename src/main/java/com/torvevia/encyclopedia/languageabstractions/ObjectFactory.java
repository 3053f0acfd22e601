/*
 * Creates objects and calls static methods by class name through reflection. Any failure is logged
 * and rethrown wrapped in an ObjectFactoryServiceException.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ObjectFactory
	{
	private static LoggingProxy log = new LoggingProxy(ObjectFactory.class.getName());
	protected ObjectFactory()
		{
		}

	public static Object callStaticMethod(String className,
                                         String method)
		{
		// Reflection treats null parameter types and null arguments as empty arrays, so this finds
		// and calls a public static method that takes no arguments.
		return callStaticMethod(className, method, null, null);
		}

	public static Object callStaticMethod(String className,
                                         String method,
                                         Class[] paramTypes,
                                         Object[] argValues)
		{
		try
			{
			Class c = Class.forName(className);
			Method m = c.getMethod(method, paramTypes);
			return m.invoke(null, argValues);
			}
		catch (Exception e)
			{
			log.logError(e);
			throw new ObjectFactoryServiceException(e);
			}
		}

   public static Object createInstance(String className)
      {
		// An empty name is rejected with IllegalArgumentException. A null name throws
		// NullPointerException from equals before the check can run.
		requires(!className.equals(""), "className = null");
      try
         {
         Class c = Class.forName(className);
         // Needs an accessible constructor that takes no arguments.
         return c.newInstance();
         }
      catch (Exception e)
         {
			log.logError(e);
			throw new ObjectFactoryServiceException(e);
         }
      }

   private static void requires(boolean condition, String msg)
      {
      if (!condition)
         {
         throw new IllegalArgumentException(msg);
         }
      }

	 public static Object createInstance(String className, Object[] parameters)
      {
      try
         {
			// The constructor is looked up by each argument's exact runtime class, so a
			// constructor declared with a supertype, interface or primitive parameter is not
			// matched. A null argument fails here and is wrapped by the general catch.
			Class[] types = new Class[parameters.length];

			for (int i = 0; i < parameters.length; i ++)
				{
				types[i] = parameters[i].getClass();
				}

         Class c = Class.forName(className);

      	Constructor con = c.getConstructor(types);
      	return con.newInstance(parameters);
			}
		catch (InvocationTargetException e)
			{
			// Unwraps the reflection wrapper so that the constructor's own exception is what gets
			// logged and carried as the cause.
			log.logError(e.getTargetException());
			throw new ObjectFactoryServiceException(e.getTargetException());
			}
      catch (Exception e)
      	{
        	log.logError(e.getClass().getName() + ": " + e);
			throw new ObjectFactoryServiceException(e);
         }
      }

}
