/*
 * Describes a configured type by its class name, identifier, definition file and context provider,
 * and builds instances of that class by reflection. getInstance resolves the inherited typeClass
 * name and calls either the no-argument constructor or one matched to the given arguments. On any
 * failure it logs the type's oid, definition file, class and arguments, then returns null. The
 * other methods only store and return values, and getInstance reads oid and definitionFile only
 * for that error report.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.core.plugin.api.StereotypedTypedObject;
import com.ixleria.naming.IContextProvider;
import com.ixleria.naming.IContextual;

import java.util.Arrays;

import org.apache.commons.beanutils.ConstructorUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkspaceType extends StereotypedTypedObject implements IContextual
{
    public static final Log log = LogFactory.getLog(WorkspaceType.class.getName());
    
    protected String oid = null;
    
    protected String definitionFile = null;
    
    protected IContextProvider contextProvider = null;
    
    /**
     * @param arguments Can be null for no argument constructor.
     *
     * @return the new instance, or null if it could not be created.
     */
    public Object getInstance(Object arguments)
    throws IllegalAccessException, InstantiationException,
    ClassNotFoundException
    {
        // Only a null class name raises ClassNotFoundException here; an unknown name passed to
        // Class.forName is caught below, logged, and turns into a null result.
        if (typeClass == null)
        {
            throw new ClassNotFoundException("typeClass was null");
        }
        else
        {
            Object instance = null;
            // Declared outside the try so the error report can show which arguments were tried; it
            // stays null on the no-argument path.
            Object [] constructorArgs = null;

            try
            {
                Class clazz = Class.forName(typeClass);

	            if( arguments == null )
	            {
	                instance = clazz.newInstance();
	            }
	            else
	            {
	                // square away our arguments.
		            constructorArgs = null;
		            
		            // An Object[] is spread over the constructor's parameters, so {a, b} selects a
		            // two-parameter constructor; any other value becomes a one-element array.
		            if( arguments instanceof Object[] )
		            {
		                constructorArgs = (Object[]) arguments;
		            }
		            else
		            {
		                constructorArgs = new Object[] { arguments };
		            }
	                
	                // Commons BeanUtils picks a constructor whose parameter types accept the
	                // argument classes.
	                instance = ConstructorUtils.invokeConstructor(clazz, constructorArgs);
	            }
            }
            catch (Exception e)
            {
                StringBuffer buffer = new StringBuffer("Error instantiating typed object.\r\n");
                buffer.append("  - workspaceType oid = ").append(oid).append("\r\n");
                buffer.append("  - definitionFile    = ").append(definitionFile).append("\r\n");
                buffer.append("  - typeClass         = ").append(typeClass).append("\r\n");
                
                if (constructorArgs == null)
                {
                    buffer.append("  - constructor args  = null");
                }
                else
                {
                    buffer.append("  - constructor args  = ").append(Arrays.asList(constructorArgs));
                }

                // Errors are logged rather than rethrown, so callers must check the result for
                // null.
                log.error(buffer.toString(), e);
            }

            return(instance);
        }
    }
    /**
     * @return Returns the definitionFile.
     */
    public String getDefinitionFile()
    {
        return definitionFile;
    }
    
    /**
     * @param definitionFile The definitionFile to set.
     */
    public void setDefinitionFile(String definitionFile)
    {
        this.definitionFile = definitionFile;
    }
    
    /**
     * @return Returns the oid.
     */
    public String getOid()
    {
        return oid;
    }
    
    /**
     * @param oid The oid to set.
     */
    public void setOid(String oid)
    {
        this.oid = oid;
    }
    
    /**
     * @return Returns the contextProvider.
     */
    public IContextProvider getContextProvider()
    {
        return contextProvider;
    }
    
    /**
     * @param contextProvider The contextProvider to set.
     */
    public void setContextProvider(IContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
    }
}
