/*
 * Tests Driver end to end by writing an XML interface file into a temporary folder, building it
 * through Driver, and checking the components UICreator placed on its panel and the frame it
 * shows. Before each test, standard output and error are swapped for in-memory buffers so printed
 * events and error reports can be compared exactly. After each test the real streams come back and
 * every frame built through open is disposed. Behaviour that ends the JVM, the usage message and
 * the exit button, runs in a child JVM through runChild, and its exit status and output are
 * checked instead.
 */
package hci631.project1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program's jobs through Driver and the UICreator it creates. The tests open real
 * frames, so they need a display (xvfb-run where there is none).
 */
public class DriverTest {

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so written files never collide
	 * between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every Driver made through open is kept here so its frame can be disposed after the test;
	 * Drivers made with new Driver directly are not tracked.
	 */
	private final List<Driver> drivers = new ArrayList<Driver>();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Failure tests check only that something was written here, and they reset it before each
	 * file.
	 */
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private PrintStream realOut;
	private PrintStream realErr;

	@Before
	public void captureOutput() {
		// The real streams are saved before being replaced so the After method can put them back.
		realOut = System.out;
		realErr = System.err;
		// Autoflush is on so printed bytes are in the buffer as soon as println returns, letting
		// assertions read them right after doClick or setValue.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restoreOutputAndDispose() {
		System.setOut(realOut);
		System.setErr(realErr);
		// Frames of Drivers whose file failed to build are disposed too, so no frame from one test
		// lingers into the next.
		for (Driver driver : drivers)
			driver.m_pUICreator.getFrame().dispose();
	}

	/**
	 * Child JVM entry for the exit-button test: builds the file and presses its first component.
	 * Status 1 means the press did not end the program.
	 */
	public static void main(String[] args) {
		// args[0] is the XML file path passed in by
		// exitButtonPrintsItsPressThenEndsWithStatusZero.
		Driver driver = new Driver(args[0]);
		((JButton) driver.m_pUICreator.m_pPanel.getComponent(0)).doClick();
		// This line runs only if doClick returns; when the exit button ends the JVM during the
		// click, the parent sees its status instead of 1.
		System.exit(1);
	}

	private File write(String xml) throws Exception {
		// newFile creates an empty file with a unique name in the temporary folder, which is then
		// overwritten with the UTF-8 bytes.
		File file = folder.newFile();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private Driver build(String elements) throws Exception {
		// Wraps the elements in an interface root, so callers pass only the child elements.
		return open(write("<interface>" + elements + "</interface>").getPath());
	}

	private Driver open(String filename) {
		Driver driver = new Driver(filename);
		drivers.add(driver);
		return driver;
	}

	private Component[] components(Driver driver) {
		return driver.m_pUICreator.m_pPanel.getComponents();
	}

	private String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The platform line separator is used because println ends lines with it; on Linux, lines("a",
	 * "b") gives "a\nb\n".
	 */
	private static String lines(String... lines) {
		StringBuilder text = new StringBuilder();
		for (String line : lines)
			text.append(line).append(System.lineSeparator());
		return text.toString();
	}

	/** Content of the given width and height plus the frame's and its content pane's insets. */
	private static Dimension withMargins(JFrame frame, int width, int height) {
		Insets frameMargin = frame.getInsets();
		Insets paneMargin = frame.getContentPane().getInsets();
		// For example, with frame insets of 5 left and 5 right and content pane insets of 0, a
		// content width of 310 gives a frame width of 320.
		return new Dimension(
				width + frameMargin.left + frameMargin.right + paneMargin.left + paneMargin.right,
				height + frameMargin.top + frameMargin.bottom + paneMargin.top + paneMargin.bottom);
	}

	/**
	 * The frame's size, once the window system has answered: its first reply to showing the frame
	 * can still arrive after finished() has set the size.
	 */
	private static Dimension sizeOnceSettled(JFrame frame, Dimension expected) throws Exception {
		// Polls up to 250 times at 20 ms, about five seconds, and returns the last size even if it
		// never matched, so the caller's assertEquals reports the actual size.
		for (int tries = 0; tries < 250 && !expected.equals(frame.getSize()); ++tries)
			Thread.sleep(20);
		return frame.getSize();
	}

	/** Runs a class's main in a child JVM on the test class path; returns its exit status, then its output. */
	private static String[] runChild(String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		// Uses the java launcher of the installation running the tests, with the same class path,
		// so the child can load Driver and DriverTest.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(mainClass);
		for (String arg : args)
			command.add(arg);
		// The child's error stream goes to the test console, and only its standard output is
		// captured.
		Process child = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Reading to end of stream before waiting keeps the child from blocking on a full output
		// pipe; the timeout then covers a child that closed its output but has not exited.
		String output = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!child.waitFor(60, TimeUnit.SECONDS)) {
			child.destroyForcibly();
			throw new AssertionError("the child JVM did not end; it printed: " + output);
		}
		// Holds the exit status at index 0 and the output at index 1.
		return new String[] { Integer.toString(child.exitValue()), output };
	}

	@Test
	public void startWithoutFileNamePrintsUsageAndExitsZero() throws Exception {
		// No arguments are passed, so Driver has no file name.
		String[] result = runChild(Driver.class.getName());
		assertEquals(lines("usage: java -jar UICreator.jar <filename>"), result[1]);
		assertEquals("0", result[0]);
	}

	@Test
	public void buildsEachElementAtItsBoundsInAWindowSizedToFit() throws Exception {
		Driver driver = build(
				"<label text='Title' x='10' y='5' w='100' h='20'/>"
				+ "<separator x='10' y='30' w='300' h='4'/>"
				+ "<button name='ok' label='OK' x='10' y='40' w='80' h='25'/>"
				+ "<exit-button name='quit' label='Quit' x='100' y='40' w='80' h='25'/>"
				+ "<choice name='size' x='10' y='70' w='120' h='25'><item>S</item></choice>"
				+ "<scrollbar name='vol' min='0' max='10' x='10' y='100' w='150' h='200'/>");
		Component[] parts = components(driver);
		assertEquals(6, parts.length);

		JLabel label = (JLabel) parts[0];
		assertEquals("Title", label.getText());
		assertEquals(JLabel.CENTER, label.getHorizontalAlignment());
		assertEquals(new Rectangle(10, 5, 100, 20), label.getBounds());
		assertEquals(JSeparator.HORIZONTAL, ((JSeparator) parts[1]).getOrientation());
		assertEquals(new Rectangle(10, 30, 300, 4), parts[1].getBounds());
		assertEquals("OK", ((JButton) parts[2]).getText());
		assertEquals(new Rectangle(10, 40, 80, 25), parts[2].getBounds());
		assertEquals("Quit", ((JButton) parts[3]).getText());
		assertEquals(new Rectangle(100, 40, 80, 25), parts[3].getBounds());
		assertTrue(parts[4] instanceof JComboBox);
		assertEquals(new Rectangle(10, 70, 120, 25), parts[4].getBounds());
		assertEquals(JScrollBar.HORIZONTAL, ((JScrollBar) parts[5]).getOrientation());
		assertEquals(new Rectangle(10, 100, 150, 200), parts[5].getBounds());

		JFrame frame = driver.m_pUICreator.getFrame();
		assertTrue(frame.isVisible());
		assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
		JScrollPane scrollPane = (JScrollPane) frame.getContentPane().getComponent(0);
		assertSame(driver.m_pUICreator.m_pPanel, scrollPane.getViewport().getView());
		// Right edge 310 comes from the separator, bottom edge 300 from the scrollbar.
		Dimension expected = withMargins(frame, 310, 300);
		assertEquals(expected, sizeOnceSettled(frame, expected));
	}

	@Test
	public void buttonPressIsPrinted() throws Exception {
		Driver driver = build("<button name='ok' label='OK' x='0' y='0' w='80' h='25'/>");
		((JButton) components(driver)[0]).doClick();
		assertEquals(lines("Event: ok: pressed!"), printed());
	}

	@Test
	public void exitButtonPrintsItsPressThenEndsWithStatusZero() throws Exception {
		File file = write("<interface><exit-button name='quit' label='Quit' x='0' y='0' w='80' h='25'/></interface>");
		String[] result = runChild(DriverTest.class.getName(), file.getPath());
		assertEquals(lines("Event: quit: pressed!"), result[1]);
		assertEquals("0", result[0]);
	}

	@Test
	public void choiceKeepsItemOrderAndPrintsOnlyTheUsersChoice() throws Exception {
		Driver driver = build("<choice name='size' x='0' y='0' w='120' h='25'>"
				+ "<item>Small</item><item>Medium</item><item>Large</item></choice>");
		JComboBox choice = (JComboBox) components(driver)[0];
		assertEquals(3, choice.getItemCount());
		assertEquals("Small", choice.getItemAt(0));
		assertEquals("Medium", choice.getItemAt(1));
		assertEquals("Large", choice.getItemAt(2));
		assertEquals(0, choice.getSelectedIndex());
		// Selecting the first item while building prints nothing; only the later change made
		// through the control is printed.
		assertEquals("", printed());

		choice.setSelectedIndex(2);
		assertEquals(lines("Event: size: Large selected!"), printed());
	}

	@Test
	public void scrollbarStartsAtMinReachesMaxLessOneAndPrintsMoves() throws Exception {
		Driver driver = build("<scrollbar name='vol' min='5' max='50' x='0' y='0' w='150' h='20'/>");
		JScrollBar bar = (JScrollBar) components(driver)[0];
		assertEquals(5, bar.getValue());
		// Values outside the range are clamped: 1000 becomes 49, one below max 50, and -1000
		// becomes min 5, and each change prints one line.
		bar.setValue(1000);
		bar.setValue(-1000);
		assertEquals(lines("Event: vol: moved to 49", "Event: vol: moved to 5"), printed());
	}

	@Test
	public void nothingIsShownForFilesThatCannotBeBuilt() throws Exception {
		String scrollbar = "<scrollbar name='vol' x='0' y='0' w='100' h='20' ";
		// Each file breaks one rule: missing x, missing y, non-numeric w, missing h, non-integer
		// x, wrong root, an empty item, a scrollbar without max, without min, and with a
		// non-numeric max. The unknown widget missing h still fails, although unknown elements
		// with full bounds are skipped.
		String[] files = {
				"<interface><label text='A' y='0' w='10' h='10'/></interface>",
				"<interface><separator x='0' w='10' h='10'/></interface>",
				"<interface><button name='b' label='B' x='0' y='0' w='wide' h='10'/></interface>",
				"<interface><widget x='0' y='0' w='10'/></interface>",
				"<interface><widget x='1.5' y='0' w='10' h='10'/></interface>",
				"<page><label text='A' x='0' y='0' w='10' h='10'/></page>",
				"<interface><choice name='c' x='0' y='0' w='10' h='10'><item>A</item><item/></choice></interface>",
				"<interface>" + scrollbar + "max='10'/></interface>",
				"<interface>" + scrollbar + "min='0'/></interface>",
				"<interface>" + scrollbar + "min='0' max='ten'/></interface>",
		};
		List<String> filenames = new ArrayList<String>();
		// missing.xml is never written, so this entry covers a file that does not exist.
		filenames.add(new File(folder.getRoot(), "missing.xml").getPath());
		for (String xml : files)
			filenames.add(write(xml).getPath());

		for (String filename : filenames) {
			err.reset();
			Driver driver = open(filename);
			assertFalse(filename, driver.m_pUICreator.getFrame().isVisible());
			// An empty content pane means not even the scroll pane was added.
			assertEquals(filename, 0, driver.m_pUICreator.getFrame().getContentPane().getComponentCount());
			assertTrue(filename, err.size() > 0);
		}
	}

	@Test
	public void namelessLabelsAndSeparatorsBuildAndUnknownElementsAreSkipped() throws Exception {
		Driver driver = build("<label text='A' x='0' y='0' w='50' h='20'/>"
				+ "<widget x='0' y='30' w='50' h='20'/>"
				+ "<separator x='0' y='60' w='50' h='4'/>");
		Component[] parts = components(driver);
		// The unknown widget is skipped, so the label and the separator are the only two
		// components, in file order.
		assertEquals(2, parts.length);
		assertTrue(parts[0] instanceof JLabel);
		assertTrue(parts[1] instanceof JSeparator);
		assertTrue(driver.m_pUICreator.getFrame().isVisible());
	}

	@Test
	public void oversizedFrameIsClampedBelowTheScreenWhileThePanelKeepsItsSize() throws Exception {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The label is 300 wider and 200 taller than the screen, so the window cannot fit as
		// built.
		int w = screen.width + 300;
		int h = screen.height + 200;
		Driver driver = build("<label text='Big' x='0' y='0' w='" + w + "' h='" + h + "'/>");
		JFrame frame = driver.m_pUICreator.getFrame();
		// The frame is expected to shrink to 50 less than the screen in each direction.
		Dimension clamped = new Dimension(screen.width - 50, screen.height - 50);
		assertEquals(clamped, sizeOnceSettled(frame, clamped));
		// The panel still asks for the full content plus both sets of insets, so the scroll pane
		// can reach everything that the smaller frame cuts off.
		assertEquals(withMargins(frame, w, h), driver.m_pUICreator.m_pPanel.getPreferredSize());
	}
}
