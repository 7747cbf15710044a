/*
 * Holds a ShellExecutor run's exit code and its stdout and stderr text, which are null when output
 * is not captured.
 */
package com.obdevo.tv.utils;

public class CommandResult {
    public int exitCode;
    public String output;
    public String errorOutput;

    public CommandResult(int exitCode, String output, String errorOutput) {
        this.exitCode = exitCode;
        this.output = output;
        this.errorOutput = errorOutput;
    }
}
