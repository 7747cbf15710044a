/*
 * Callback interface that receives an integer when a page changes.
 */
package teldenex.appstore.imp;

public interface PageChange {
  public void onChanged(int i);
 }
