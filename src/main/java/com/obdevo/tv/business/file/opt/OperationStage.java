package com.obdevo.tv.business.file.opt;

/**
 * File operation stage.
 * 
 */
public enum OperationStage
{
	/**
	 * Stages of a run, in this order.
	 */
	start, 
	calculate, 
	process, 
	cancel, 
	finish
}
