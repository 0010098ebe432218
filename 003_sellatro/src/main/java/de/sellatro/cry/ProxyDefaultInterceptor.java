package de.sellatro.cry;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * Interceptor for CGLib proxies: non-abstract methods call the super
 * implementation, abstract methods return the default value of their return type.
 */
final class ProxyDefaultInterceptor implements MethodInterceptor {
	@Override
	public Object intercept(final Object instance, final Method method, final Object[] arguments, final MethodProxy methodProxy) throws Throwable {
		if (!Modifier.isAbstract(method.getModifiers())) {
			return methodProxy.invokeSuper(instance, arguments);
		} else {
			final Class<?> type = method.getReturnType();
			// Reference and void return types give null.
			if (!type.isPrimitive() || void.class.equals(type)) {
				return null;
			}

			// A new one-element primitive array holds that type's default, so this returns a boxed
			// 0, false or '\0'.
			return Array.get(Array.newInstance(type, 1), 0);
		}
	}
}
