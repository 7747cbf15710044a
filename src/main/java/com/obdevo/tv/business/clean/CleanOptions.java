/*
 * Empty class that declares no fields and no methods of its own.
 */
package com.obdevo.tv.business.clean;

public class CleanOptions {

}
