/*
 * Action listener that ends the Java process with exit status zero whenever any action event
 * reaches it.
 */
package hci631.project1;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {

    private final UICreator owner;

    ExitListener(UICreator owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
