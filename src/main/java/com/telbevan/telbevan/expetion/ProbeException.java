/*
 * Checked exception with a fixed message; DeviceProbeHelper treats it as a probe timeout.
 */
package com.telbevan.telbevan.expetion;

public class ProbeException extends Exception {
    private static final long serialVersionUID = -1854230288200786553L;
    public static final String Message = "No information was received within 6 seconds";

    public ProbeException() {
        super(Message);
    }
}
