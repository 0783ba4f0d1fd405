/*
 * Mutable pair of strings; both can be set, but only the second has a getter.
 */
package app.model2;

public class StringHolder {
	private String first;

	private String second;

	public String getSecond() {
		return second;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
