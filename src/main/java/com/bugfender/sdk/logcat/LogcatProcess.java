/*
 * Runs as a daemon thread: starting it calls run, which launches the command and reads its output.
 * stopReading can be called from any thread; it clears the volatile flag and kills the process to
 * end the loop.
 */
package com.bugfender.sdk.logcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the device's logcat in the brief format and hands each line it prints to the listeners,
 * until stopReading ends the command.
 */
public class LogcatProcess extends Thread {

    /**
     * Copy-on-write, so listeners can be added while run iterates over them.
     */
    private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Process process;
    private volatile boolean reading = true;

    public LogcatProcess() {
        setDaemon(true);
    }

    public void addLineListener(LineListener listener) {
        listeners.add(listener);
    }

    public void stopReading() {
        reading = false;
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    public void run() {
        try {
            process = new ProcessBuilder("logcat", "-v", "brief").redirectErrorStream(true).start();
            // stopReading may have run before the process existed; this catches that case.
            if (!reading) {
                process.destroy();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // The flag is checked before each read, and killing the process ends a blocked
            // readLine.
            while (reading && (line = reader.readLine()) != null) {
                for (LineListener listener : listeners) {
                    listener.onLine(line);
                }
            }
        } catch (IOException e) {
            // An error caused by stopReading killing the process is expected and not printed.
            if (reading) {
                e.printStackTrace();
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public interface LineListener {
        void onLine(String line);
    }
}
