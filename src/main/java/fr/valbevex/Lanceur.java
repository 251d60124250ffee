/*
 * Starts the installer unchanged and, meanwhile, reskins its window once it appears. A Swing timer
 * polls every 150 ms. Each tick walks the displayable JFrames and gathers their buttons and labels
 * recursively. It then looks for a button whose accent-stripped, lowercased text starts with
 * "install", plus an optional one starting with "site". On a match, the content pane is replaced
 * by a banner panel: the real buttons are placed on it at fixed coordinates, and the label texts
 * become a right-aligned subtitle. Polling ends after a match or after 200 ticks.
 */
package fr.valbevex;

import fr.minecraftforgefrance.installer.Installer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

// Fait quelques réglages à la fenêtre de l'installeur. L'installation elle-même
// reste celle de l'installeur.
public class Lanceur
{
    // Un minuteur tente d'habiller la fenêtre de l'installeur dès qu'elle est
    // affichée, puis l'installeur est lancé tel quel.
    public static void main(String[] a) throws Exception
    {
        // The listener is attached after construction because it must refer to t to stop it. Swing
        // timers fire on the event thread, so every later change to the window happens there.
        final Timer t = new Timer(150, null);
        t.addActionListener(new ActionListener()
        {
            private int essais = 0;
            public void actionPerformed(ActionEvent e)
            {
                essais++;
                // The timer also stops when refait returns true even though construis bailed out
                // for lack of a banner, so a missing image is never retried.
                if (refait() || essais > 200) t.stop(); // sinon ~30 s puis abandon
            }
        });
        t.start();
        // The timer is started first because this call shows the installer window, and polling
        // must already be running when it appears.
        Installer.main(a);
    }

    // Cherche la première fenêtre affichée contenant le bouton d'installation.
    private static boolean refait()
    {
        for (Window w : Window.getWindows())
        {
            // Disposed windows and non-JFrame windows such as dialogs are skipped.
            if (!w.isDisplayable() || !(w instanceof JFrame)) continue;
            JFrame frame = (JFrame) w;
            List<AbstractButton> boutons = new ArrayList<AbstractButton>();
            List<JLabel> textes = new ArrayList<JLabel>();
            collecte(frame, boutons, textes);

            AbstractButton bi = null, bs = null;
            // When several buttons match the same prefix, the last one in traversal order is kept.
            for (AbstractButton b : boutons)
            {
                // For example, "Installer" becomes "installer" and "Site Web" becomes "site web".
                String n = aplatit(b.getText());
                if (n.startsWith("install")) bi = b;
                else if (n.startsWith("site")) bs = b;
            }
            // Only the first JFrame holding an install button is reworked.
            if (bi != null) { construis(frame, bi, bs, textes); return true; }
        }
        return false;
    }

    // Remplace le contenu de la fenêtre par la bannière, avec les boutons réels
    // posés par-dessus et les textes de l'installeur en sous-titre.
    private static void construis(JFrame frame, AbstractButton bi,
                                  AbstractButton bs, List<JLabel> textes)
    {
        Image hero = charge("/installer/hero.png");
        if (hero == null) return; // bannière absente : on laisse intact

        // Sous-titre : textes (sans icône) de l'installeur, renommés, un par ligne.
        StringBuilder sous = new StringBuilder();
        for (JLabel l : textes)
        {
            String txt = l.getText();
            // Labels with an icon, and labels with blank text, are left out of the subtitle.
            if (l.getIcon() == null && txt != null && txt.trim().length() > 0)
            {
                if (sous.length() > 0) sous.append("<br>");
                sous.append(renomme(txt.trim()));
            }
        }

        habille(bi, "btn-installer");
        if (bs != null) habille(bs, "btn-site");

        PanneauHero cadre = new PanneauHero(hero);
        // With no layout manager, the setBounds coordinates below are pixels on the banner at its
        // natural size.
        cadre.setLayout(null);
        final int W = 170, H = 44;
        bi.setBounds(BTN_X1, BTN_Y, W, H);    // Installer
        // Adding the button to the banner detaches it from its old parent, so its existing
        // listeners keep working in the new place.
        cadre.add(bi);
        if (bs != null) { bs.setBounds(BTN_X2, BTN_Y, W, H); cadre.add(bs); } // Site
        JLabel slogan = new JLabel("<html><div align=right>" + sous + "</div></html>", SwingConstants.RIGHT);
        slogan.setForeground(MUET);
        slogan.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        // The subtitle spans from x=400 to 24 px before the right edge; for a banner 900 px wide,
        // that is 476 px.
        slogan.setBounds(400, BTN_Y-4, cadre.getPreferredSize().width-400-24, 52);
        slogan.setVerticalAlignment(SwingConstants.CENTER);
        cadre.add(slogan);

        Container cp = frame.getContentPane();
        cp.removeAll();
        cp.setBackground(FOND);
        cp.setLayout(new BorderLayout());
        cp.add(cadre, BorderLayout.CENTER);

        frame.setTitle(TITRE);
        frame.setResizable(false);
        // The window is packed after the content is swapped, so it takes the banner's preferred
        // size.
        frame.pack();
        frame.setLocationRelativeTo(null); // recentrée après changement de taille
        frame.validate();
        frame.repaint();
    }

    // Bannière à sa taille naturelle, dessinée à l'échelle du panneau.
    private static class PanneauHero extends JPanel
    {
        private static final long serialVersionUID = 1L;
        private final Image hero;
        /**
         * The preferred size comes from the image's own pixel dimensions; ImageIcon has already
         * waited for the image to load, so they are known.
         */
        PanneauHero(Image hero) { this.hero = hero; setOpaque(true); setBackground(FOND); setPreferredSize(new Dimension(hero.getWidth(null), hero.getHeight(null))); }
        /**
         * Since the window is packed and not resizable, the drawn size equals the image's natural
         * size.
         */
        protected void paintComponent(Graphics g) { super.paintComponent(g); g.drawImage(hero, 0, 0, getWidth(), getHeight(), this); }
    }

    private static Image charge(String ressource)
    {
        java.net.URL u = Lanceur.class.getResource(ressource);
        // Returns null when the resource is not on the classpath.
        return u == null ? null : new ImageIcon(u).getImage();
    }

    // Habille un bouton réel : image normale/survol si présente, bouton
    // transparent sans bordure, texte d'origine gardé en infobulle.
    private static void habille(AbstractButton b, String base)
    {
        java.net.URL u = Lanceur.class.getResource("/installer/" + base + ".png");
        java.net.URL us = Lanceur.class.getResource("/installer/" + base + "-survol.png");
        String texte = b.getText();
        if (u != null)
        {
            b.setIcon(new ImageIcon(u));
            // The hover image also serves as the pressed image.
            if (us != null) { b.setRolloverIcon(new ImageIcon(us)); b.setPressedIcon(new ImageIcon(us)); b.setRolloverEnabled(true); }
            // The text is cleared only when an image replaces it; otherwise the text stays visible
            // on a transparent, borderless button.
            b.setText("");                                  // le texte fait l'image
        }
        b.setToolTipText(texte);
        // The original text is kept for screen readers even when the visible text has been
        // cleared.
        b.getAccessibleContext().setAccessibleName(texte);
        b.setBorder(BorderFactory.createEmptyBorder());
        b.setBorderPainted(false); b.setContentAreaFilled(false); b.setFocusPainted(false); b.setOpaque(false);
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private static void collecte(Container p, List<AbstractButton> b, List<JLabel> t)
    {
        for (Component c : p.getComponents())
        {
            if (c instanceof AbstractButton) b.add((AbstractButton) c);
            else if (c instanceof JLabel) t.add((JLabel) c);
            // The walk also descends into buttons and labels, since Swing components are
            // themselves containers.
            if (c instanceof Container) collecte((Container) c, b, t);
        }
    }

    private static boolean contient(String[] ref, String valeur)
    {
        for (int i = 0; i < ref.length; i++) if (ref[i].equals(valeur)) return true;
        return false;
    }

    private static String renomme(String texte)
    {
        // For example, "Covid-MultiServe" becomes "ValbeVex DarkRP", and "Serveur Covid 19 v2"
        // becomes "Serveur v2".
        return texte
            .replaceAll("(?i)covid[\\s_-]*multiserve", "ValbeVex DarkRP")
            .replaceAll("(?i)\\bcovid[\\s_-]*19\\b", "")
            .replaceAll("\\s{2,}", " ")
            .trim();
    }

    private static String aplatit(String s)
    {
        if (s == null) return "";
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        // After NFD decomposition, accents become separate combining marks (\p{M}) that are
        // removed, so "Créer" becomes "creer".
        return s.replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    private static final String[] A_RETIRER = {"credits","options","annuler","cancel"};
    private static final Color FOND = new Color(0x0B1120);
    private static final Color MUET = new Color(0x8FA3BD);
    private static final String TITRE = "ValbeVex DarkRP";
    private static final int BTN_Y = 262, BTN_X1 = 36, BTN_X2 = 222;
}
