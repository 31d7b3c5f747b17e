/*
 * Runs a command through "sh -c" and returns its combined output, or null on timeout or error. The
 * child process is destroyed in every case.
 */
package com.tencent.base.os;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs a shell command and gives its output, or null when it fails or outlasts the timeout (ms).
 */
public final class Shell {
    public static String execute(String command, long timeoutMillis) {
        Process process = null;
        try {
            // Stderr is merged into stdout, so the returned text includes error messages.
            process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            // A timeout returns null, and the finally block then destroys the still-running
            // process.
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return null;
            }
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Output is read only after the process has exited.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
