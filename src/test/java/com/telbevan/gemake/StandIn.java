/*
 * Starts stubs/heater.py as a child process under python3 with the given arguments, sends its
 * stderr to a new log file under target, and keeps every stdout line in a list that a daemon
 * reader thread fills. The constructor returns only after the script prints a line equal to
 * "ready"; if that takes more than 10 s, it closes the process and throws. send writes control
 * lines to the script's stdin, output hands out copies of the lines collected so far, and close
 * ends stdin and waits for the process.
 */
package com.telbevan.gemake;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/heater.py (the heater and cloud stand-in) as its own process for one test class and
 * passes control lines to its standard input.
 */
public class StandIn implements AutoCloseable {
    private final Process mProcess;
    private final Writer mInput;
    /**
     * Written by the reader thread and read by output, with both locking on the list itself.
     */
    private final List<String> mOutput = new ArrayList<>();

    public StandIn(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/heater.py"));
        command.addAll(Arrays.asList(args));
        // nanoTime keeps log file names apart when several StandIns start in one run.
        File log = new File("target/stand-in-" + System.nanoTime() + ".log");
        mProcess = new ProcessBuilder(command).redirectError(log).start();
        mInput = new OutputStreamWriter(mProcess.getOutputStream(), StandardCharsets.UTF_8);
        CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(mProcess.getInputStream(),
                    StandardCharsets.UTF_8))) {
                // The loop ends at end of stream, once the process's stdout closes.
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (mOutput) {
                        mOutput.add(line);
                    }
                    if (line.equals("ready")) {
                        ready.countDown();
                    }
                }
            } catch (IOException ignored) {
            }
        });
        // The thread is a daemon, so a reader blocked on a hung process cannot keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // On timeout the process is closed before throwing, so it does not outlive the failed
        // constructor.
        if (!ready.await(10, TimeUnit.SECONDS)) {
            close();
            throw new IllegalStateException("stand-in did not start, see " + log);
        }
    }

    /** One control line, e.g. "set GM0001 error 00". */
    public void send(String line) throws IOException {
        mInput.write(line + "\n");
        // The OutputStreamWriter buffers, so without the flush the line could stay in the JVM and
        // the script would never see it.
        mInput.flush();
    }

    /** The lines the stand-in printed so far. */
    public List<String> output() {
        synchronized (mOutput) {
            // Returns a copy, so callers can size and index it while the reader keeps adding
            // lines.
            return new ArrayList<>(mOutput);
        }
    }

    @Override
    public void close() throws Exception {
        try {
            // Closing stdin first lets the script see end of input before the 5 s wait, and the
            // process is killed only if it is still running after that.
            mInput.close();
        } catch (IOException ignored) {
        }
        if (!mProcess.waitFor(5, TimeUnit.SECONDS)) {
            mProcess.destroyForcibly().waitFor();
        }
    }
}
