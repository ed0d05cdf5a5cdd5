/*
 * Installs a process-wide default uncaught-exception handler. On the first uncaught exception, the
 * handler shows a modal, always-on-top warning dialog whose single button opens a feedback page in
 * the browser. It then passes the exception on to the earlier handler or prints it to standard
 * error. Two atomic flags make the install and the dialog happen once each, even when several
 * threads call install or crash at the same moment.
 */
package cn.renralia.sstmod.client;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class CrashFeedbackPopup {
    private static final String FEEDBACK_URL = "https://forum.example/";
    private static final AtomicBoolean INSTALLED = new AtomicBoolean(false);
    private static final AtomicBoolean SHOWN = new AtomicBoolean(false);

    private CrashFeedbackPopup() {
    }

    /**
     * Calling this again does nothing, and the handler captured here chains to whatever default
     * handler existed at the first call.
     */
    public static void install() {
        if (!INSTALLED.compareAndSet(false, true)) {
            return;
        }

        // Show the popup first, then hand the crash on to whatever handler was installed before,
        // or print it as the JVM would without one
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            showDialogOnce();
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                // As the JVM reports it when no handler is set.
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                throwable.printStackTrace(System.err);
            }
        });
    }

    private static void showDialogOnce() {
        // Later crashes skip the dialog but are still forwarded by the handler. The flag is set
        // before the headless check, so a headless run never shows the dialog at all.
        if (!SHOWN.compareAndSet(false, true)) {
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }

        try {
            // invokeAndWait cannot be called from the event dispatch thread, so that case runs the
            // dialog directly. Otherwise the crashing thread blocks until the modal dialog closes,
            // which means forwarding waits for the user. Exceptions from either path are swallowed
            // so that forwarding still happens.
            if (SwingUtilities.isEventDispatchThread()) {
                showDialog();
            } else {
                SwingUtilities.invokeAndWait(CrashFeedbackPopup::showDialog);
            }
        } catch (Exception ignored) {
        }
    }

    private static void showDialog() {
        JButton redirectButton = new JButton("前往社区反馈");
        redirectButton.addActionListener(e -> openFeedbackUrl());

        JOptionPane optionPane = new JOptionPane(
                "<html>游戏似乎崩溃了，请前往【示例论坛】反馈。<br>一定要附上日志！！！<br>如果是自己加模组导致的崩溃，官方不受理哦~</html>",
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null,
                new Object[]{redirectButton}
        );

        JDialog dialog = optionPane.createDialog("崩溃提示");
        dialog.setAlwaysOnTop(true);
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    private static void openFeedbackUrl() {
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        try {
            Desktop.getDesktop().browse(URI.create(FEEDBACK_URL));
        } catch (Exception ignored) {
        }
    }
}
