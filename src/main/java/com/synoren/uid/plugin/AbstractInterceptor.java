/*
 * Base for MyBatis interceptors on Executor.update, where args[0] is the MappedStatement and
 * args[1] the parameter, so subclasses must declare that signature. process runs before proceed,
 * so the SQL sees its changes; a null parameter skips both hooks.
 */
package com.synoren.uid.plugin;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Invocation;

/**
 * Runs process on the parameter of Executor.update when check accepts it, then proceeds.
 */
public abstract class AbstractInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        if (parameter != null && check(mappedStatement, parameter)) {
            process(parameter);
        }
        return invocation.proceed();
    }

    abstract boolean check(MappedStatement mappedStatement, Object parameter);

    public abstract void process(Object parameter) throws Throwable;
}
