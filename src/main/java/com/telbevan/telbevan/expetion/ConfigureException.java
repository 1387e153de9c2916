/*
 * Checked exception with a fixed configure-timeout message; its only constructor takes no
 * arguments.
 */
package com.telbevan.telbevan.expetion;

public class ConfigureException extends Exception {
    private static final long serialVersionUID = 7358028322497509051L;
    public static final String Message = "Configure timeout exception";

    public ConfigureException() {
        super(Message);
    }
}
