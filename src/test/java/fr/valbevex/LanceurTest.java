/*
 * Tests Lanceur in two ways: by running its main and polling until the reshaped installer window
 * appears, and by calling its private refait reflectively on a frame built here. Both tests check
 * where the install button lands, which buttons remain findable by text or tooltip, and what the
 * HTML subtitle label holds. The first test also captures System.out to confirm that the reshaped
 * install button still runs its action. The helpers walk the content pane recursively, and
 * component work goes through invokeAndWait.
 */
package fr.valbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LanceurTest
{
    // Le lancement tel que le programme le fait : le minuteur habille la fenêtre du remplaçant.
    @Test
    public void habilleLaFenetreDeLInstalleur() throws Exception
    {
        // The original stream is kept so finally can restore it; otherwise later tests would print
        // into the buffer.
        PrintStream sortie = System.out;
        ByteArrayOutputStream lu = new ByteArrayOutputStream();
        // Autoflush on, so a println from the clicked button is already in lu when the assertion
        // reads it.
        System.setOut(new PrintStream(lu, true, "UTF-8"));
        // An array, because the anonymous Runnable can only capture final locals and must hand the
        // frame back.
        final JFrame[] trouvee = new JFrame[1];
        try
        {
            Lanceur.main(new String[0]);
            // Polls at most 100 times at 100 ms, about ten seconds, and stops as soon as the
            // window is found.
            for (int i = 0; i < 100 && trouvee[0] == null; i++)
            {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        // isDisplayable skips windows already disposed, such as one with the same
                        // title left by an earlier run.
                        for (Window w : Window.getWindows())
                            if (w.isDisplayable() && w instanceof JFrame && "ValbeVex DarkRP".equals(((JFrame) w).getTitle()))
                                trouvee[0] = (JFrame) w;
                    }
                });
            }
            JFrame frame = trouvee[0];
            assertNotNull("fenêtre habillée", frame);
            assertFalse(frame.isResizable());
            // The content pane size is checked rather than the frame's, so window decorations
            // don't affect the result.
            assertEquals(new Dimension(900, 340), frame.getContentPane().getSize());

            final AbstractButton bi = bouton(frame, "Installer");
            assertEquals(new Rectangle(36, 262, 170, 44), bi.getBounds());
            assertNotNull(bi.getIcon());
            assertNotNull(bi.getRolloverIcon());
            // With empty text and icons only, the button is found by its tooltip in bouton.
            assertEquals("", bi.getText());
            assertEquals(new Rectangle(222, 262, 170, 44), bouton(frame, "Site web").getBounds());
            // Null means no button in the content pane carries that text or tooltip.
            assertNull(bouton(frame, "Désinstaller"));
            assertNull(bouton(frame, "Annuler"));

            String sous = sousTitre(frame);
            assertTrue(sous, sous.contains("Installeur ValbeVex DarkRP") && sous.contains("Serveur v2"));
            assertFalse(sous, sous.contains("Covid"));

            // doClick on the event thread fires the listener synchronously, so the output exists
            // before the assertion that follows.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run() { bi.doClick(); }
            });
            assertTrue(lu.toString("UTF-8").contains("installation du pack"));
        }
        finally
        {
            System.setOut(sortie);
            if (trouvee[0] != null) trouvee[0].dispose();
        }
    }

    // Les règles de refait sur une fenêtre faite ici : choix du bouton d'installation sans
    // bouton de site, textes gardés (sans icône ni blancs) et renommés.
    @Test
    public void regles() throws Exception
    {
        final JFrame frame = new JFrame();
        Container cp = frame.getContentPane();
        cp.setLayout(new FlowLayout());
        // This label has an icon and the next one holds only blanks; neither reaches the subtitle
        // expected below.
        cp.add(new JLabel("Covid-MultiServe", new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)), JLabel.LEFT));
        cp.add(new JLabel("   "));
        cp.add(new JLabel("Pack covid_MULTISERVE   officiel"));
        cp.add(new JLabel("Version COVID 19 finale"));
        cp.add(new JLabel("Covid19x reste"));
        cp.add(new JButton("Désinstaller"));
        final JButton installer = new JButton("INSTALLER le pack");
        cp.add(installer);
        cp.add(new JButton("Options"));
        // refait is private, so it is reached by reflection and invoked on the event thread after
        // pack, once sizes exist.
        final Method refait = Lanceur.class.getDeclaredMethod("refait");
        refait.setAccessible(true);
        final Object[] rendu = new Object[1];
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    frame.pack();
                    // A thrown exception is stored rather than lost on the event thread, so the
                    // assertion shows it.
                    try { rendu[0] = refait.invoke(null); }
                    catch (Exception e) { rendu[0] = e; }
                }
            });
            assertEquals(Boolean.TRUE, rendu[0]);
            // Same bounds as in the launch test, although this button's text differs.
            assertEquals(new Rectangle(36, 262, 170, 44), installer.getBounds());
            assertEquals(installer, bouton(frame, "INSTALLER le pack"));
            assertNull(bouton(frame, "Désinstaller"));
            assertNull(bouton(frame, "Options"));
            // Traced: the mixed-case name joined by underscore is replaced and its spaces
            // collapsed, COVID 19 is removed, and Covid19x stays untouched.
            assertEquals("<html><div align=right>Pack ValbeVex DarkRP officiel<br>Version finale<br>Covid19x reste</div></html>", sousTitre(frame));
        }
        finally
        {
            frame.dispose();
        }
    }

    /**
     * Depth first, each parent before its children, all appended to liste, which is returned.
     */
    private static List<Component> composants(Container p, List<Component> liste)
    {
        for (Component c : p.getComponents())
        {
            liste.add(c);
            if (c instanceof Container) composants((Container) c, liste);
        }
        return liste;
    }

    // Bouton par son texte ou, une fois habillé, par son infobulle.
    private static AbstractButton bouton(JFrame frame, String texte)
    {
        for (Component c : composants(frame.getContentPane(), new ArrayList<Component>()))
            if (c instanceof AbstractButton && (texte.equals(((AbstractButton) c).getText()) || texte.equals(((AbstractButton) c).getToolTipText())))
                return (AbstractButton) c;
        return null;
    }

    private static String sousTitre(JFrame frame)
    {
        for (Component c : composants(frame.getContentPane(), new ArrayList<Component>()))
            if (c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith("<html>"))
                return ((JLabel) c).getText();
        return null;
    }
}
