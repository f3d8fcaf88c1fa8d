package hci631.project1;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * The XML Driver class that reads in XML files and creates
 * UI components based on the contents of the XML file.
 *
 */
public class Driver {
	
	//XML tags
	protected static final String INTERFACE_TAG = "interface";
	protected static final String LABEL_TAG = "label";
	protected static final String SEPARATOR_TAG = "separator";
	protected static final String BUTTON_TAG = "button";
	protected static final String EXIT_BUTTON_TAG = "exit-button";
	protected static final String CHOICE_TAG = "choice";
	protected static final String ITEM_TAG = "item";
	protected static final String SCROLLBAR_TAG = "scrollbar";
	//XML Tag attributes
	protected static final String NAME_ATTRIB = "name";
	protected static final String X_ATTRIB = "x";
	protected static final String Y_ATTRIB = "y";
	protected static final String WIDTH_ATTRIB = "w";
	protected static final String HEIGHT_ATTRIB = "h";
	protected static final String TEXT_ATTRIB = "text";
	protected static final String LABEL_ATTRIB = "label";
	protected static final String MIN_ATTRIB = "min";
	protected static final String MAX_ATTRIB = "max";
	
	protected UICreator m_pUICreator;
	
	
	/**
	 * Parsing runs inside the constructor; if the file cannot be opened, the trace is printed and
	 * no frame is ever shown.
	 */
	public Driver(String filename) {
		//Create UI creator to handle adding components to the GUI.
		m_pUICreator = new UICreator(new JFrame());
		
		//create file to stream and read it in.
		try {
			FileInputStream file = new FileInputStream(filename);
			parse(file);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the input steam, determines the type of input, and
	 * creates the component based on that type.
	 * 
	 * @param input The input stream representing the input XML file.
	 */
	protected void parse(InputStream input) {
		try {
			//create document and parse document from the stream, without resolving external entities
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and the external DTD are switched off, so the parse reads only the
			// given file. A parser that rejects these features throws here, and nothing is built.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(input);
			//Find the interface node and create a list of its children
			Node interfaceNode = findFirstTag(doc, INTERFACE_TAG);
			NodeList interfaceNodeList = interfaceNode.getChildNodes();
			
			//Traverse each node in the list and check the tag name
			for (int i = 0; i < interfaceNodeList.getLength(); ++i) {
				Node tagNode = interfaceNodeList.item(i);
				// Whitespace text and comment nodes between elements are skipped.
				if (tagNode.getNodeType() == Node.ELEMENT_NODE) {
					//Set up required attributes
					Node nameNode = tagNode.getAttributes().getNamedItem(NAME_ATTRIB);
					// x, y, w and h are required on every element, even unknown ones. A missing
					// attribute or a non-integer value throws, which aborts the rest of the file,
					// and finished() is never reached.
					int   x = Integer.parseInt(tagNode.getAttributes().
							                   getNamedItem(X_ATTRIB).getNodeValue());
					int   y = Integer.parseInt(tagNode.getAttributes().
							                   getNamedItem(Y_ATTRIB).getNodeValue());
					int   w = Integer.parseInt(tagNode.getAttributes().
							                   getNamedItem(WIDTH_ATTRIB).getNodeValue());
					int   h = Integer.parseInt(tagNode.getAttributes().
							                   getNamedItem(HEIGHT_ATTRIB).getNodeValue());
					//Set up variables needed for each type or they are handled by default attributes
           		    Node textNode   = null;
           		    Node labelNode  = null;
           		    Node minNode    = null;
           		    Node maxNode    = null;
           		    //create a rectangle to position
					Rectangle r = new Rectangle(x, y, w, h);
					
					//determine the name of the tag and get the correct attribute.
					if (tagNode.getNodeName().equals(LABEL_TAG)) {
						textNode = tagNode.getAttributes().getNamedItem(TEXT_ATTRIB);
						//Call add label with the attribute found
						m_pUICreator.addLabel(textNode.getNodeValue(), r);
					}
					else if (tagNode.getNodeName().equals(BUTTON_TAG)) {
						labelNode = tagNode.getAttributes().getNamedItem(LABEL_ATTRIB);
						// The name attribute is read only by the types that need it, so labels and
						// separators may omit it.
						String name = nameNode.getNodeValue();
						String label = labelNode.getNodeValue();
						m_pUICreator.addButton(name, label, r);
					}
					else if (tagNode.getNodeName().equals(EXIT_BUTTON_TAG)) {
						labelNode = tagNode.getAttributes().getNamedItem(LABEL_ATTRIB);
						String name = nameNode.getNodeValue();
						String label = labelNode.getNodeValue();
						m_pUICreator.addExitButton(name, label, r);
					}
					else if (tagNode.getNodeName().equals(SEPARATOR_TAG)) {
						m_pUICreator.addSeparator(r);
					}
					else if (tagNode.getNodeName().equals(CHOICE_TAG)) {
						//Create nodelist from children
						
						NodeList choiceChildList = tagNode.getChildNodes();
						//Create vector string and presize to 10
						Vector itemList = new Vector(10);
						
						
						//Determine length of final vector and allocate items.
						for ( int n = 0; n < choiceChildList.getLength(); ++n) {
							Node itemNode = choiceChildList.item(n);
							
							//If it is an element node and has the correct item tag, add it to the list
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								if (itemNode.getNodeName().equals(ITEM_TAG)) {
									// The item text comes from its first child node. An empty item
									// element has none, so item(0) gives null and the whole parse
									// aborts.
									itemList.addElement(itemNode.getChildNodes().item(0).getNodeValue());
								}
							}
								
						}
						//Create string from the items in the Vector
						String [] items = new String[itemList.size()];
						// Items keep document order, so the first item listed becomes the initial
						// selection.
						for (int n = 0; n < itemList.size(); ++n)
							items[n] = (String)itemList.elementAt(n);
								
						
						String name = nameNode.getNodeValue();
						
						m_pUICreator.addChoice(name, items, r);
					}
					else if (tagNode.getNodeName().equals(SCROLLBAR_TAG)) {
						minNode  = tagNode.getAttributes().getNamedItem(MIN_ATTRIB);
						maxNode  = tagNode.getAttributes().getNamedItem(MAX_ATTRIB);
						// min and max are required for a scrollbar, and both must be integers.
						int min = Integer.parseInt(minNode.getNodeValue());
						int max = Integer.parseInt(maxNode.getNodeValue());
						
						String name = nameNode.getNodeValue();
						
						m_pUICreator.addScrollbar(name, min, max, r);
					}
				}
			}
			//All information has been processed, let creator finish
			m_pUICreator.finished();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Depth-first search for the first node with the given name
	private static Node findFirstTag(Node node, String name) {

	    NodeList children = node.getChildNodes();
	    
	    for (int i = 0; i < children.getLength(); i++) {
		  Node child = children.item(i);
	      if (name.equals(child.getNodeName())) {
	    	  return child;
	      } 
	      else {
	          Node result = findFirstTag(child, name);
	          if (result != null) {
	              return result;
	          }
	      }
	    }

	    return null;
	}

	/**
	 * Launch the driver with an input XML file.
	 * 
	 * @param args One or more file names
	 */
	public static void main(String[] args) {
		// Only the first argument is read; any further file names are ignored.
		if (args.length == 0) {
			System.out.println("usage: java -jar UICreator.jar <filename>");
			System.exit(0);
		}

		new Driver(args[0]);
	}
}
