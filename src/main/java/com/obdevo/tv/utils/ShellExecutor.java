/*
 * Runs shell commands by starting sh, or su for root, writing each command line to its stdin
 * followed by exit, then reading stdout and stderr to the end and waiting for the exit code. The
 * single-command helpers and hasRootAccess all route through execCommands, and the result comes
 * back as a CommandResult whose exit code stays -1 when the shell could not be started or an
 * exception cut the run short.
 */
package com.obdevo.tv.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {
    /**
     * Root counts as available only when echo run under su exits with 0; a missing su leaves the
     * exit code at -1, which also returns false.
     */
    public static boolean hasRootAccess() {
        try {
            CommandResult result = execCommand("echo root", true, false);
            return (result.exitCode == 0);
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as execCommand, but stdout and stderr are always captured.
     */
    public static CommandResult execCommandWithOutput(String command, boolean asRoot) {

        return execCommands(new String[] {command}, asRoot, true);
    }

    public static CommandResult execCommand(String command, boolean asRoot, boolean getOutput) {

        return execCommands(new String[] {command}, asRoot, getOutput);
    }

    public static CommandResult execCommands(String[] commands, boolean asRoot, boolean getOutput) {

        // Null or empty input returns -1 with null outputs without starting a process.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        int exitCode = -1;
        StringBuilder outputBuf = null;
        StringBuilder errBuf = null;
        Process process = null;
        DataOutputStream dataOut = null;
        BufferedReader out = null;
        BufferedReader err = null;

        try {
            process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
            dataOut = new DataOutputStream(process.getOutputStream());
            
            for (String cmd : commands) {
                // Null entries are skipped; each command is written and flushed as its own line so
                // the shell reads them in order.
                if (cmd != null) {
                    dataOut.write(cmd.getBytes());
                    dataOut.writeBytes("\n");
                    dataOut.flush();
                }
            }
            // Sending exit lets the shell end, which closes its pipes so the reads below reach end
            // of stream and waitFor returns.
            dataOut.writeBytes("exit\n");
            dataOut.flush();
            
            // Both pipes are drained before waitFor, stderr on its own thread, so a command with
            // more output than a pipe holds cannot block; lines are joined with no separator and
            // kept only when output is captured.
            final StringBuilder outLines = new StringBuilder();
            final StringBuilder errLines = new StringBuilder();
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errReader = err;
            Thread errDrain = new Thread() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errReader.readLine()) != null) {
                            errLines.append(line);
                        }
                    }
                    catch (IOException e) {
                    }
                }
            };
            errDrain.start();
            String line;
            while ((line = out.readLine()) != null) {
                outLines.append(line);
            }
            // Joining the drain thread makes errLines complete before it may be handed back.
            errDrain.join();

            exitCode = process.waitFor();

            if (getOutput) {
                outputBuf = outLines;
                errBuf = errLines;
            }

        }
        catch (IOException e) {
        }
        catch (Exception e) {
            // Other exceptions, such as an interrupt during join or waitFor, are logged while an
            // IOException is ignored; if either happens before waitFor, the exit code stays -1.
            ExceptionLogger.logException(e);
        }
        finally {
            // Running in finally releases the pipes and the process on every path; a close error
            // is logged and destroy still runs.
            try {
                if (dataOut != null) {
                    dataOut.close();
                }

                if (out != null) {
                    out.close();
                }

                if (err != null) {
                    err.close();
                }
            }
            catch (IOException e) {
                ExceptionLogger.logException(e);
            }
            if (process != null) {
                process.destroy();
            }
        }
        

        // For example, echo root with getOutput false gives exit code 0 with both outputs null.
        return new CommandResult(exitCode,
                outputBuf == null ? null : outputBuf.toString(),
                errBuf == null ? null : errBuf.toString());
    }
}
