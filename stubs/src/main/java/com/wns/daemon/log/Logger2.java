package com.wns.daemon.log;

/** Stand-in for the WNS daemon library's logger: the host hands it the printer its lines go to. */
public final class Logger2 {
    public interface LogPrinter {
        void info(String tag, String msg);

        void info(String tag, String msg, Throwable e);

        void warn(String tag, String msg);
    }

    private static volatile LogPrinter printer;

    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }
}
