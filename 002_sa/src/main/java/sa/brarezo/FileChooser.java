package sa.brarezo;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Swing file dialog: an open dialog, or a save dialog for a single file when not open. x and y
 * place the dialog on the screen. Each method returns null when the dialog is cancelled.
 */
public class FileChooser {
	private boolean open;

	public FileChooser(boolean open){
		this.open = open;
	}

	/** lets the user pick several files to open */
	public File[] files(int x, int y, String title){
		JFileChooser fc = chooser(x, y, title);
		fc.setMultiSelectionEnabled(true);
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFiles();
	}

	/** lets the user pick one file, in a save dialog when not open */
	public File file(int x, int y, String title){
		JFileChooser fc = chooser(x, y, title);
		int r = open ? fc.showOpenDialog(null) : fc.showSaveDialog(null);
		if (r != JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFile();
	}

	private JFileChooser chooser(final int x, final int y, String title){
		JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir"))){
			protected JDialog createDialog(Component parent) throws HeadlessException {
				JDialog d = super.createDialog(parent);
				d.setLocation(x, y);
				return d;
			}
		};
		fc.setDialogTitle(title);
		return fc;
	}
}
