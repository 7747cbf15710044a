/*
 * Event carrying a SwitchState, ON or OFF, in a public mutable field.
 */
package com.obdevo.tv.business.otto;

public class SwitchEvent extends Event {

    public SwitchState state;

    public SwitchEvent(SwitchState state)
    {
        this.state = state;
    }
}
