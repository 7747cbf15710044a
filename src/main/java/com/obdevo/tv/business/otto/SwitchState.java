/*
 * Two-value state, ON or OFF, carried by SwitchEvent.
 */
package com.obdevo.tv.business.otto;

public enum  SwitchState {
    ON,
    OFF,
}
