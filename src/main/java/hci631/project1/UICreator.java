package hci631.project1;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Concrete implementation of the Creator class. Implements the UI
 * side of the creation and handles the event.
 *
 */
public class UICreator extends Creator {

	/**
	 * Largest right and bottom edges of all added components, measured from the panel origin. It
	 * drives the frame size in finished().
	 */
	protected Dimension m_dBounds = new Dimension(0,0);
	
	protected JPanel m_pPanel = new JPanel();
	
	/**
	 * Class constructor containing the JFrame to display the created UI
	 * 
	 * @param frame JFrame to create the UI inside of
	 */
	public UICreator(JFrame frame) {
		super(frame);
		//Set panel to do no layout. Layout done with bounds.
		m_pPanel.setLayout(null);
		
	}
	
	/**
	 * 
	 * The button listener called when a button is pressed
	 * by the user.
	 */
	public class ButtonListener implements ActionListener { 
		//Name of the button
		protected String m_sName;
		//If selected, system exit will happen
		protected boolean m_bExit;
		
		public ButtonListener(String name, boolean bExit) {
			m_sName = name;
			m_bExit = bExit;
		}

		public void actionPerformed(ActionEvent e) {
			//Output event for button pressed.
			outputString(m_sName + ": pressed!");
			// The press is printed before exiting, so exit buttons are reported too.
			if (m_bExit)
				System.exit(0);
		}
	}
	
	/**
	 * 
	 * ActionListener for choices created. When a choice is selected
	 * the event is handled by this function.
	 *
	 */
	public class ChoiceListener implements ActionListener { 
		protected String     m_sName;
		protected JComboBox  m_pBox;
		
		public ChoiceListener(String name, JComboBox box) {
			m_sName = name;
			m_pBox = box;
		}

		public void actionPerformed(ActionEvent e) {
			//Get item selected from the JComboBox
			outputString(m_sName + ": " + m_pBox.getSelectedItem() + " selected!");
		}
	}
	
	/**
	 * 
	 * AdjustmentListener for scrollbars created. When a scrollbar is moved
	 * this class is called.
	 *
	 */
	public class ScrollBarListener implements AdjustmentListener { 
		protected String    m_sName;
		protected JScrollBar m_pBar;
		
		public ScrollBarListener(String name, JScrollBar ScrollBar) {
			m_sName = name;
			m_pBar    = ScrollBar;
		}

		public void adjustmentValueChanged(AdjustmentEvent e) {
			outputString(m_sName + ": moved to " + m_pBar.getValue());
		}
	}
	
	
	/**
	 * Adds a button to the panel.
	 * @param name Name of the button.
	 * @param label The label of the button.
	 * @param bounds The position and bounds of the button.
	 */
	public void addButton(String name, String label, Rectangle bounds) {
		JButton ButtonTemp = new JButton(label);
		
		ButtonTemp.addActionListener(new ButtonListener(name, false));
		
		addComponent(ButtonTemp, bounds);
	}
	
	/**
	 * Adds a choice to the panel and gives it an action listener
	 * @param name The name of the JComboBox
	 * @param items The labels of the items in the JComboBox
	 * @param bounds The position and bounds of the JComboBox
	 */
	public void addChoice(String name, String[] items, Rectangle bounds) {
		JComboBox choice = new JComboBox();
		choice.setEditable(false);
		for(int i = 0; i < items.length; i++) {
			choice.addItem(items[i]);
		}
		// The listener is attached after the items are added, so selecting the first item during
		// filling is not reported.
		choice.addActionListener(new ChoiceListener(name, choice));		
		
		addComponent(choice, bounds);
	}
	
	/**
	 * Adds a button with a given name and label to the UI.
	 * 
	 * @param name The name of the button to add
	 * @param label The label of the button to add
	 * @param bounds The boundingbox of the button, used for layout
	 */
	public void addExitButton(String name, String label, Rectangle bounds) {
		JButton ButtonTemp = new JButton(label);
		
		ButtonTemp.addActionListener(new ButtonListener(name, true));
		
		addComponent(ButtonTemp, bounds);
	}

	/**
	 * Adds a text label with the given bounding box to the UI.
	 * 
	 * @param text The text to be displayed in the label
	 * @param bounds The bounding box of the label.
	 */
	public void addLabel(String text, Rectangle bounds) {
		addComponent(new JLabel(text, JLabel.CENTER), bounds);
	}
	
	/**
	 * Adds a scrollbar to the panel with the given name, bounds, min, and max
	 * @param name The name of the scrollbar
	 * @param min The minimum value the scroll bar can be scrolled to
	 * @param max The maximum value the scrollbar can be scrolled to
	 * @param bounds The bounding box and position of the scrollbar.
	 */
	public void addScrollbar(String name, int min, int max, Rectangle bounds) {
		// Arguments are value, extent, min and max. With extent 1 the highest reachable value is
		// max - 1. For example, min 0 and max 100 gives 0..99.
		JScrollBar scrollbarTemp = new JScrollBar(JScrollBar.HORIZONTAL, min, 1, min, max);
		
		scrollbarTemp.addAdjustmentListener(new ScrollBarListener(name,scrollbarTemp));
		
		addComponent(scrollbarTemp, bounds);
	}

	/**
	 * Adds a separator to the UI
	 * 
	 * @param bounds The bounding box of the separator.
	 */
	public void addSeparator(Rectangle bounds) {
		addComponent(new JSeparator(JSeparator.HORIZONTAL), bounds);
	}

	/**
	 * Finished being called when no components remain to be added.
	 * This sets up the JFrame's layout and sizes it to fit the components
	 * within the screen bounds.
	 */
	public void finished() {
		// This fallback is used when the toolkit cannot report a screen size.
		Dimension screenBounds = new Dimension(640, 480);
		
		try {
			screenBounds = Toolkit.getDefaultToolkit().getScreenSize();
		}
		catch(Throwable e) {
			e.printStackTrace();
		}

		// The frame is shown first because its insets are only filled in once it is displayable;
		// before that they would read as zero.
		getFrame().setVisible(true);
		getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// A 1x1 grid makes the scroll pane fill the whole content pane.
		getFrame().getContentPane().setLayout(new GridLayout(1,1));
		
		Insets frameMargin   = getFrame().getInsets();
		Insets paneMargin    = getFrame().getContentPane().getInsets();
		
		//Set the Dimension of the frame and check to see if any components are off the screen
		//This is not perfect, as it does not take into account of part components may be off
		//screen.
		int width = frameMargin.left + frameMargin.right + paneMargin.left + 
	                   paneMargin.right + m_dBounds.width;
		int height = frameMargin.top + frameMargin.bottom + paneMargin.top + 
		                 paneMargin.bottom + m_dBounds.height;
		//Create ScrollPane to add the panel for the creator
		JScrollPane scrollPane = new JScrollPane(m_pPanel);
		
		// The panel keeps its full size even when the frame is clamped below, so the scroll pane
		// can scroll to every component.
		m_pPanel.setPreferredSize(new Dimension(width, height));
		
		getFrame().getContentPane().add(scrollPane);
		// Oversized frames shrink to 50 pixels under the screen size. For example, content 2500
		// wide on a 1920 screen gives 1870.
		if(width > screenBounds.width)
			width = screenBounds.width - 50;
		if(height > screenBounds.height)
			height = screenBounds.height - 50;
		
		//Set the size to the bounds
		getFrame().setSize(width, height);
		getFrame().validate();
	}
	
	/**
	 * Adds a component directly to the base UI panel.
	 * 
	 * @param component The Swing Component to be added to the base panel
	 * @param bounds The bounding box of the JComponent to be added.
	 */
	protected void addComponent(JComponent component, Rectangle bounds) {
		
		// Right edge is x + width; for example, x 10 and w 80 gives 90. Components at negative
		// coordinates extend past the tracked area.
		int endPointX = bounds.x + bounds.width;
		int endPointY = bounds.y + bounds.height;
		//Maintain maximum bounds on each side.
		m_dBounds.width = Math.max(m_dBounds.width, endPointX);
		m_dBounds.height = Math.max(m_dBounds.height, endPointY);
		//Set up bounds
		component.setSize(bounds.width, bounds.height);
		component.setLocation(bounds.x, bounds.y);
		//Add component to the panel.
		m_pPanel.add(component);
	}
}
