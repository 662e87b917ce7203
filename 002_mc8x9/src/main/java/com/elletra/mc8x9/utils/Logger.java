package com.elletra.mc8x9.utils;

import org.apache.logging.log4j.LogManager;

/**
 * The mod's log. Messages are String.format patterns; a message without arguments is logged as
 * it is. Until setLogger is called (preInit hands over the mod log), a log4j logger named "mc8x9"
 * is used.
 */
public class Logger {

    private static org.apache.logging.log4j.Logger logger = LogManager.getLogger("mc8x9");

    public static void setLogger(org.apache.logging.log4j.Logger log) {
        logger = log;
    }

    /**
     * A Throwable given as the last argument (as in error("...", e)) is logged with its stack
     * trace.
     */
    private static void log(org.apache.logging.log4j.Level level, Throwable throwable, String format, Object... args) {
        if (throwable == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String message = (args == null || args.length == 0) ? format : String.format(format, args);
        if (throwable != null) {
            logger.log(level, message, throwable);
        } else {
            logger.log(level, message);
        }
    }

    public static void debug(String format, Object... args) {
        log(org.apache.logging.log4j.Level.DEBUG, null, format, args);
    }

    public static void info(String format, Object... args) {
        log(org.apache.logging.log4j.Level.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {
        log(org.apache.logging.log4j.Level.WARN, null, format, args);
    }

    public static void error(String format, Object... args) {
        log(org.apache.logging.log4j.Level.ERROR, null, format, args);
    }

    public static void error(Throwable throwable, String format, Object... args) {
        log(org.apache.logging.log4j.Level.ERROR, throwable, format, args);
    }

    public static void fatal(String format, Object... args) {
        log(org.apache.logging.log4j.Level.FATAL, null, format, args);
    }

    public static void fatal(Throwable throwable, String format, Object... args) {
        log(org.apache.logging.log4j.Level.FATAL, throwable, format, args);
    }
}
