/*
 * Drives the Traduction window through its text fields and buttons, then checks the wiki file it
 * writes, the Résultat dialog it opens, the copy of the fetched source, the status label and the
 * system clipboard. Each test gets a fresh window and a fresh temporary folder, and the html and
 * wiki paths point into that folder. The traduit helper covers file mode, the path most tests
 * share: it writes the page, fills both fields, clicks the file button and reads back the output.
 */
package Principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraductionTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    private Traduction fenêtre;
    private File html, wiki;

    @Before
    public void ouvre() throws Exception {
        // Building on the event thread with invokeAndWait means the field is set before ouvre
        // returns.
        EventQueue.invokeAndWait(() -> fenêtre = new Traduction());
        html = new File(dossier.getRoot(), "page.html");
        wiki = new File(dossier.getRoot(), "page.wiki");
    }

    @After
    public void ferme() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // Dialogs the window owns are disposed before the window itself, so a Résultat left
            // open does not outlive the test.
            for (Window w : fenêtre.getOwnedWindows()) w.dispose();
            fenêtre.dispose();
        });
    }

    // traduit la page en mode fichier et renvoie le texte wiki ; les clics ont lieu sur le fil
    // du test, qu'un délai dépassé peut abandonner
    private String traduit(String page) throws Exception {
        Files.writeString(html.toPath(), page);
        fenêtre.jTextFieldHTML.setText(html.getPath());
        fenêtre.jTextFieldWiki.setText(wiki.getPath());
        fenêtre.jButtonFichier.doClick();
        return Files.readString(wiki.toPath());
    }

    private static JTextArea texte(Résultat dialogue) {
        // Relies on the dialog layout: the first content component must be a scroll pane whose
        // viewport view is the text area, or the casts fail.
        return (JTextArea) ((JScrollPane) dialogue.getContentPane().getComponent(0)).getViewport().getView();
    }

    @Test
    public void modeFichierTraduitLeCorpsSansLEnTête() throws Exception {
        String page = "<html><head><title>\n-Titre\n</title></head><body>\n"
                + "<b>gras</b>, <a href=\"http://exemple.org/\">lien</a>\n<span>a<>b</span>\n"
                + "<ul>\n<li>un\n<li>deux\n</ul>\n"
                + "<table>\n<tr>\n<td>case</td>\n</tr>\n</table>\n</body></html>\n";
        // The head and its title are dropped, b becomes ''', the link becomes [url text] and an
        // unknown span is kept in upper case. List items become *, the table becomes {| … |} with
        // \r\n endings, and a<>b passes through unchanged.
        assertEquals("\n'''gras''',[http://exemple.org/ lien]\n<SPAN>a<>b</SPAN>\n\n*un\n*deux\n\n"
                + "{| \n|- \n| case \r\n\n \r\n\r\n|-\r\n|}\r\n", traduit(page));
        assertEquals("Traduction terminée.", fenêtre.jLabelMessage.getText());
    }

    @Test
    public void modeFenêtreAfficheLaTraductionEtCopieLaSource() throws Exception {
        File source = new File(dossier.getRoot(), "source.html");
        Files.writeString(html.toPath(), "<html><body>\n<b>é</b>\n</body></html>\nreste");
        // The address is a file URI, and the source field names where the fetched page is copied.
        fenêtre.jTextFieldAdresse.setText(html.toURI().toString());
        fenêtre.jTextFieldSource.setText(source.getPath());
        fenêtre.jButtonFenêtre.doClick();
        assertEquals("Traduction terminée.", fenêtre.jLabelMessage.getText());
        assertEquals("\n'''é'''\n", texte((Résultat) fenêtre.getOwnedWindows()[0]).getText());
        // The copy ends at </html>, so the trailing "reste" and its line break are not kept.
        assertEquals("<html><body>\n<b>é</b>\n</body></html>", Files.readString(source.toPath()));
    }

    @Test
    public void leDialogueCopieToutSonTexte() throws Exception {
        EventQueue.invokeAndWait(() -> {
            Résultat dialogue = new Résultat(fenêtre);
            dialogue.écrit("{| \n| case\n|}");
            // Menu 1 is taken as the edit menu; clicking item 0 and then item 1 must leave the
            // whole text on the clipboard.
            JMenu édition = dialogue.getJMenuBar().getMenu(1);
            édition.getItem(0).doClick();
            édition.getItem(1).doClick();
        });
        assertEquals("{| \n| case\n|}",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void unChampVideOuUneEntréeIntrouvableNeTraduitRien() throws Exception {
        // With both fields empty, the message names the missing fields.
        fenêtre.jButtonFichier.doClick();
        assertEquals("Indiquez le fichier HTML et le fichier wiki.", fenêtre.jLabelMessage.getText());
        fenêtre.jTextFieldHTML.setText(html.getPath());
        fenêtre.jTextFieldWiki.setText(wiki.getPath());
        // The html file was never written, so opening fails and no wiki file is created.
        fenêtre.jButtonFichier.doClick();
        assertTrue(fenêtre.jLabelMessage.getText().startsWith("Ouverture impossible : "));
        assertFalse(wiki.exists());
        fenêtre.jTextFieldAdresse.setText(html.toURI().toString());
        // Window mode fails the same way and opens no dialog.
        fenêtre.jButtonFenêtre.doClick();
        assertTrue(fenêtre.jLabelMessage.getText().startsWith("Ouverture impossible : "));
        assertEquals(0, fenêtre.getOwnedWindows().length);
    }

    @Test
    public void lesSuitesDeMiseEnFormeEnDébutDeLigneSontNeutralisées() throws Exception {
        // Runs of two :, *, # or ; at a line start are wrapped in nowiki, as are four dashes;
        // three dashes are left as they are.
        assertEquals("\n<nowiki>::</nowiki>a\n<nowiki>**</nowiki>b\n<nowiki>##</nowiki>c\n"
                + "<nowiki>;;</nowiki>d\n<nowiki>----</nowiki>x\n---y\n",
                traduit("<html><body>\n::a\n**b\n##c\n;;d\n----x\n---y\n</body></html>"));
    }

    @Test(timeout = 10000)
    public void unePageSansFinDeCorpsSArrêteSurUneErreur() throws Exception {
        File source = new File(dossier.getRoot(), "source.html");
        fenêtre.jTextFieldSource.setText(source.getPath());
        // Without </body>, the text read so far is still written and the status shows the
        // end-of-input error. The source copy holds the whole page.
        assertEquals("\n\r\n\r\nSans fin\n", traduit("<html><body>\n<p>Sans fin\n"));
        assertEquals("fin de l'entrée atteinte", fenêtre.jLabelMessage.getText());
        assertEquals("<html><body>\n<p>Sans fin\n", Files.readString(source.toPath()));
    }

    @Test
    public void unPointDExclamationDansUneTableSortUneSeuleFois() throws Exception {
        String wiki = traduit("<html><body>\n:: note\n<table>\n<tr>\n<td>Attention!</td>\n</tr>\n</table>\n</body></html>\n");
        // Passing the output as the message shows it whole on failure; the ! in a cell gets one
        // empty nowiki before it.
        assertTrue(wiki, wiki.contains("| Attention<nowiki></nowiki>! \r\n"));
    }

    @Test
    public void strongFermeLItalique() throws Exception {
        // strong becomes '' italics, and the space before it is dropped.
        assertEquals("\nUn''mot'' puis la suite.\n",
                traduit("<html><body>\nUn <strong>mot</strong> puis la suite.\n</body></html>"));
    }
}
