/*
 * Mutable holder for a single integer status, with a no-argument constructor.
 */
package unnamed;

public class StatusBean {
    public int status;
    public StatusBean() {}

}
