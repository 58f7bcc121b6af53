/*
 * Plain holder for four display strings, with no behaviour.
 */
package app.core;

public class Labels {
	public String title;
	public String subtitle;
	public String hint;

	public String footer;
}
