// Stand-in for Google Analytics' Logger: keeps the log level asked for.
package com.google.android.gms.analytics;

public class Logger {

    public enum LogLevel {
        VERBOSE
    }

    private LogLevel level;

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }
}
