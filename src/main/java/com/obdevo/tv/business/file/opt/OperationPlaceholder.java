/*
 * An empty class with no fields or methods.
 */
package com.obdevo.tv.business.file.opt;

public class OperationPlaceholder
{

}
