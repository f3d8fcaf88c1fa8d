/*
 * Abstract builder that owns a JFrame and declares one placement call per widget kind, each
 * positioned by a Rectangle, plus finished() to end the build.
 */
package hci631.project1;

import java.awt.Rectangle;

import javax.swing.JFrame;

public abstract class Creator {

	private JFrame m_pFrame;
	
	public Creator(JFrame frame) {
		m_pFrame = frame;
	}
	
	/**
	 * Writes each event message to standard output with the prefix "Event: ", not to the frame.
	 */
	public void outputString(String str) {
		System.out.println("Event: " + str);
	}
	
	public JFrame getFrame() {
		return m_pFrame;
	}
	
	public abstract void addButton(String name, String label, Rectangle bounds);
	
	public abstract void addChoice(String name, String[] items, Rectangle bounds);
	
	public abstract void addExitButton(String name, String label, Rectangle bounds);
	
	public abstract void addLabel(String text, Rectangle bounds);
	
	public abstract void addScrollbar(String name, int min, int max, Rectangle bounds);
	
	public abstract void addSeparator(Rectangle bounds);
	
	public abstract void finished();
	
}
