/*
 * Callback pair reporting a slide item opening or closing, by id and user flag.
 */
package cn.elderel.cgxcigapp.test.roamer.slidelistview;

public interface SlideItemListener {
	public void onOpend(int id, boolean user);

	public void onClosed(int id, boolean user);
}
