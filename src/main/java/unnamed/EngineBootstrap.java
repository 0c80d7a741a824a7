/*
 * Holds a static log level set by init; log prints to standard output only when that level is
 * above zero.
 */
package unnamed;

/**
 * 引擎启动设置与日志输出。
 */
public final class EngineBootstrap {
    // 0 不输出日志，大于 0 输出到控制台
    private static int logLevel = 0;

    public static void init(int level) {
        logLevel = level;
    }

    public static void log(String msg) {
        if (logLevel > 0) {
            System.out.println(msg);
        }
    }

    public static void log(String msg, Throwable e) {
        log(msg + ": " + e);
    }
}
