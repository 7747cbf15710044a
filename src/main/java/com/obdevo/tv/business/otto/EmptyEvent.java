package com.obdevo.tv.business.otto;

/**
 * Event without payload.
 */
public class EmptyEvent extends Event {
}
