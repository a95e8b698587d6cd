/*
 * Opens a window holding one game panel sized to its preferred size, exiting when closed.
 */
package belviTix;

import javax.swing.JFrame;

public class RunMain {
	public static void main(String[] args) {
		JFrame frame = new JFrame("Run!!!");
		Pan panel = new Pan();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		frame.setFocusable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocation(65, 0);
	}
}
