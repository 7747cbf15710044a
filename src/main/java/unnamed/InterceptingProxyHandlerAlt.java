/*
 * Proxy handler that wraps each call on the target between two interceptor calls, the second also
 * getting the target's return value.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class InterceptingProxyHandlerAlt implements InvocationHandler {

    final com.tendcloud.tenddata.bl interceptor;

    final Object target;

    public InterceptingProxyHandlerAlt(com.tendcloud.tenddata.bl interceptor, Object target) {
        this.interceptor = interceptor;
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method payload, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        // Exceptions from the target propagate unwrapped and skip the
        // second interceptor call; equals, hashCode and toString pass through here too.
        interceptor.a(proxy, payload, args);
        Object ret;
        try {
            ret = payload.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Passing on the cause gives the proxy's caller the target's exception as the target
            // threw it, not the reflective wrapper.
            throw InterceptingProxyHandlerAlt.<RuntimeException>rethrow(e.getCause());
        }
        interceptor.a(proxy, payload, args, ret);
        return ret;
    }

    /**
     * Generic trick that throws any Throwable as if unchecked: T becomes RuntimeException at the
     * call site, the cast erases away and nothing is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
