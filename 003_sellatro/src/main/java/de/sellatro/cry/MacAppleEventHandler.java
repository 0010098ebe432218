/*
 * Acts as the invocation handler of a dynamic proxy for macOS application events. It picks the
 * main application's settings, quit or about action by method name, then marks the passed event
 * through reflection. Any other method name is ignored, and every call returns null.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class MacAppleEventHandler implements InvocationHandler {
	final PasswordManager app;

	MacAppleEventHandler(PasswordManager app) {
		this.app = app;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if ("handlePreferences".equals(method.getName())) {
			app.openSettings();
			// args[0] is taken as the event object, so each of these calls needs at least one
			// argument.
			markHandled(args[0], Boolean.TRUE);
		} else if ("handleQuit".equals(method.getName())) {
			app.exitApplication();
			// Quit marks its event with false, while preferences and about mark theirs with true.
			markHandled(args[0], Boolean.FALSE);
		} else if ("handleAbout".equals(method.getName())) {
			app.openAbout();
			markHandled(args[0], Boolean.TRUE);
		}
		return null;
	}

	private void markHandled(Object event, Boolean val)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class<?> appleEventClass = event.getClass();
		// The event class is known only at runtime, so setHandled(boolean) is looked up by
		// reflection; if it is missing, NoSuchMethodException reaches the caller.
		Method setHandledMethod = appleEventClass.getMethod("setHandled", boolean.class);
		setHandledMethod.invoke(event, val);
	}
}
