package raldenix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal windows that an action opens: a file chooser gets the given file, a message
 * box is closed and its text kept. The action runs on the event thread, as a button's would, so a
 * modal window is answered only once its loop runs; answered earlier, its loop never ends.
 */
class Answering {

  static List<String> run(File file, Runnable action) throws Exception {
    List<String> messages = new Vector<String>();
    Thread answerer = new Thread(() -> {
      try {
        while (!Thread.interrupted()) {
          for (Window w : Window.getWindows()) {
            JFileChooser fc = find(w, JFileChooser.class);
            JOptionPane op = find(w, JOptionPane.class);
            if (!(w instanceof Dialog) || !w.isShowing())
              continue;
            if (fc != null)
              SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
            else if (op != null) {
              messages.add(String.valueOf(op.getMessage()));
              SwingUtilities.invokeAndWait(() -> w.dispose());
            }
          }
          Thread.sleep(20);
        }
      } catch (Exception e) {
        // interrupted: the action has returned
      }
    });
    answerer.start();
    SwingUtilities.invokeAndWait(action);
    answerer.interrupt();
    answerer.join();
    return messages;
  }

  static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null)
          return found;
      }
    return null;
  }
}
