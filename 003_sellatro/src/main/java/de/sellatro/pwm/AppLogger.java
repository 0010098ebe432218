/*
 * Routes the program's log messages through one shared java.util.logging logger, created on the
 * first call. That first call appends output to cryptonify.log in the settings folder, making that
 * folder first if it is absent. Builds whose programVersion contains SNAPSHOT also echo every
 * level to the console.
 */
package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * A static Wrapper for Java Logging
 * 
 * 
 */
public class AppLogger {

	/**
	 * Stays null until the first getLogger call. It is set before the handlers are attached, so a
	 * failed handler setup is not retried later.
	 */
	private static Logger logger = null;

	private static Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger("de.sellatro.pwm");
			FileHandler fh;
			try {
				String logfile = FileUtils.getSettingsFolderName();
				File settings = new File(logfile);
				if (!settings.exists()) {
					settings.mkdirs();
				}
				logfile += File.separator + "cryptonify.log";
				fh = new FileHandler(logfile, true);
				fh.setFormatter(new SimpleFormatter());
				// With parent handlers off, records go only to the log file and not also to the
				// root console handler.
				logger.setUseParentHandlers(false);
				logger.addHandler(fh);

				// Otherwise the logger keeps its inherited level, which under the default logging
				// configuration drops the FINE records from debug.
				if (PasswordManager.programVersion.contains("SNAPSHOT")) {
					ConsoleHandler ch = new ConsoleHandler();
					ch.setLevel(java.util.logging.Level.ALL);
					logger.addHandler(ch);
					logger.setLevel(java.util.logging.Level.ALL);
				}
			} catch (IOException e) {
				// If the FileHandler cannot be created, setUseParentHandlers was never reached, so
				// this record still goes to the parent handlers.
				logger.log(Level.SEVERE, "Konnte LOG Datei nicht anlegen!", e);
			}
		}
		return logger;
	}

	public static void warn(String message) {
		getLogger().log(Level.WARNING, message);
	}

	public static void error(String message) {
		getLogger().log(Level.SEVERE, message);
	}

	public static void debug(String message) {
		getLogger().log(Level.FINE, message);
	}

	public static void info(String message) {
		getLogger().log(Level.INFO, message);
	}
	
	public static void warn(String message, Throwable e) {
		getLogger().log(Level.WARNING, message, e);
	}

	public static void error(String message, Throwable e) {
		getLogger().log(Level.SEVERE, message, e);
	}

	public static void debug(String message, Throwable e) {
		getLogger().log(Level.FINE, message, e);
	}

	public static void info(String message, Throwable e) {
		getLogger().log(Level.INFO, message, e);
	}
	
	/**
	 * These Throwable-only overloads log an empty message, so the stack trace carries all the
	 * information.
	 */
	public static void warn(Throwable e) {
		warn("", e);
	}

	public static void error(Throwable e) {
		error("", e);
	}

	public static void debug(Throwable e) {
		debug("", e);
	}

	public static void info(Throwable e) {
		info("", e);
	}
}
