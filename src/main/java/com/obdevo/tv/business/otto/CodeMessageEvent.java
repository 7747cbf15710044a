/*
 * Event carrying an integer code and a message string in public, mutable fields.
 */
package com.obdevo.tv.business.otto;

public class CodeMessageEvent extends Event {
    public String message;
    public int code;
    public CodeMessageEvent(int code, String message) {
        this.message = message;
        this.code = code;
    }
}
