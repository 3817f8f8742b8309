/*
 * Serializable holder for three LingFu slots, named left, centre and right, each null until
 * assigned.
 */
package fu;

import java.io.Serializable;

public class LingFuWrapper implements Serializable {
	
	public static final long serialVersionUID = -7337211965015140861L;
	
	public LingFu left;
	public LingFu centre;
	public LingFu right;
	@Override
	public String toString() {
		return "LingFuWrapper [left=" + left + ", centre=" + centre + ", right=" + right + "]";
	}
	
	
}
