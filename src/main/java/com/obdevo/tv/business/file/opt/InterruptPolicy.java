/*
 * Decides whether a thrown item ends the rest of an operation (INTERRUPT) or the loop moves on
 * (IGNORE).
 */
package com.obdevo.tv.business.file.opt;

public enum InterruptPolicy
{
	INTERRUPT, IGNORE
}
