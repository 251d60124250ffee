// Remplaçant (stand-in) du programme d'installation auquel le lanceur passe la main : ce
// n'est pas l'installeur réel. Il montre une fenêtre d'installeur ordinaire, et chaque bouton
// écrit seulement sur la sortie standard ce que l'installeur ferait ; rien n'est téléchargé ni
// écrit.
package fr.minecraftforgefrance.installer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Installer
{
    public static void main(String[] args)
    {
        // Une seule tâche sur le fil de Swing : le minuteur du lanceur ne voit jamais une
        // fenêtre à moitié construite.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame("Installeur Covid-MultiServe");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                JPanel textes = new JPanel(new GridLayout(0, 1));
                textes.add(new JLabel("Installeur Covid-MultiServe"));
                textes.add(new JLabel("Serveur Covid 19 v2"));
                JPanel boutons = new JPanel();
                boutons.add(bouton("Installer", "installation du pack"));
                boutons.add(bouton("Désinstaller", "désinstallation du pack"));
                boutons.add(bouton("Site web", "ouverture du site"));
                boutons.add(bouton("Annuler", "annulation"));
                frame.getContentPane().add(textes, BorderLayout.CENTER);
                frame.getContentPane().add(boutons, BorderLayout.SOUTH);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    private static JButton bouton(String texte, final String action)
    {
        JButton b = new JButton(texte);
        b.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Installeur (remplaçant) : " + action);
            }
        });
        return b;
    }
}
