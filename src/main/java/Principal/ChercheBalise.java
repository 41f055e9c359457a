package Principal;

import Biblio.Automate;

import java.io.IOException;

/**
 * ChercheBalise dérive de la classe {@link Biblio.Automate} et a pour objet de
 * lire et de traiter le code HTML.
 * <ul>
 * <li>conversion en majuscules du nom de la balise lue</li>
 * <li>encadrement par &lt;nowiki&gt; des suites de caractères de mise en
 * forme wiki placées en début de ligne</li>
 * <li>copie éventuelle des traitements effectués</li>
 * <li>mises à jour des champs balise et paramètres afin que la classe
 * appelante puisse les traiter à sa guise</li> </ul>
 *
 */

public class ChercheBalise extends Automate {

    private Traduire appelante;         // la classe appelante
    private boolean Copier;             // copie du flux traité
    private StringBuffer chaîne;        // permet de cumuler le flux traité
    private String balise;              // balise traitée
    private String paramètres;          // paramètres
    private String lErreur;

    /**
     * @param appelante Traduire Traduire objet dont est issue la demande
     * @param fichier boolean lecture est à effectuer sur fichier
     *
     * Le constructeur charge les différents tableaux nécessaires au traitement
     * de l'automate
     *
     * nbEtat nombre d'états de l'automate définis nbEnt définit le nombre de
     * conditions pour le passage d'une transition
     *
     */
    public ChercheBalise(Traduire appelante, boolean fichier ) {

        // sauvegarde de l'appelant afin d'accéder à sa chaîne de travail
        // et y promouvoir les actions nécessaires.
        this.appelante = appelante;
        this.fichier = fichier;
        
        // State 12 (nbEtat) has no row. Reaching it through '>' in state 1 makes Interprète
        // return, so each call yields at most one tag.
        final int nbEtat = 12;
        final int nbEnt = 11;
        int[][] tabTrans = new int[nbEtat][nbEnt];         //tableau de transitions
        int[][] tabAct = new int[nbEtat][nbEnt];           //tableau des actions

     // définit les transitions de l'automate en fonction du symbole rencontré
     // indice 0 <
     // indice 1 CR
     // indice 2 LF
     // indice 3 >
     // indice 4 espace
     // indice 5 :
     // indice 6 *
     // indice 7 #
     // indice 8 ;
     // indice 9 -
     // indice 10 autres caractères
     //
     // l'état 12 (nbEtat) est l'état final : une balise a été lue
      
        tabTrans [0][0] = 1;      // < : passage à état 1
        tabTrans [0][1] = 4;
        tabTrans [0][2] = 5;
        tabTrans [0][3] = 0;
        tabTrans [0][4] = 2;
        tabTrans [0][5] = 0;
        tabTrans [0][6] = 0;
        tabTrans [0][7] = 0;
        tabTrans [0][8] = 0;
        tabTrans [0][9] = 0;
        tabTrans [0][10] = 0;
        tabTrans [1][0] = 1;
        tabTrans [1][1] = 1;
        tabTrans [1][2] = 1;
        tabTrans [1][3] = 12;     // > : fin de la balise
        tabTrans [1][4] = 1;
        tabTrans [1][5] = 1;
        tabTrans [1][6] = 1;
        tabTrans [1][7] = 1;
        tabTrans [1][8] = 1;
        tabTrans [1][9] = 1;
        tabTrans [1][10] = 1;
        // States 2 and 3 hold spaces back: the first space leads to 2 and further ones to 3, and
        // nothing is written until another character comes, when action 5 writes a single space
        // before it. A run of spaces thus becomes one space, and a pending space is dropped before
        // '<', CR or LF.
        tabTrans [2][0] = 1;
        tabTrans [2][1] = 4;
        tabTrans [2][2] = 5;
        tabTrans [2][3] = 0;
        tabTrans [2][4] = 3;
        tabTrans [2][5] = 0;
        tabTrans [2][6] = 0;
        tabTrans [2][7] = 0;
        tabTrans [2][8] = 0;
        tabTrans [2][9] = 0;
        tabTrans [2][10] = 0;
        tabTrans [3][0] = 1;
        tabTrans [3][1] = 4;
        tabTrans [3][2] = 5;
        tabTrans [3][3] = 0;
        tabTrans [3][4] = 3;
        tabTrans [3][5] = 0;
        tabTrans [3][6] = 0;
        tabTrans [3][7] = 0;
        tabTrans [3][8] = 0;
        tabTrans [3][9] = 0;
        tabTrans [3][10] = 0;
        tabTrans [4][0] = 1;      // < : passage à état 1
        // States 4, 5 and 6 mean start of line (after CR, after LF, after leading spaces). Only
        // from these states do ':', '*', '#', ';' and '-' enter the run states 7 to 11.
        tabTrans [4][1] = 4;
        tabTrans [4][2] = 5;
        tabTrans [4][3] = 0;
        tabTrans [4][4] = 6;
        tabTrans [4][5] = 7;
        tabTrans [4][6] = 8;
        tabTrans [4][7] = 9;
        tabTrans [4][8] = 10;
        tabTrans [4][9] = 11;
        tabTrans [4][10] = 0;
        tabTrans [5][0] = 1;
        tabTrans [5][1] = 4;
        tabTrans [5][2] = 5;
        tabTrans [5][3] = 0;
        tabTrans [5][4] = 6;
        tabTrans [5][5] = 7;
        tabTrans [5][6] = 8;
        tabTrans [5][7] = 9;
        tabTrans [5][8] = 10;
        tabTrans [5][9] = 11;
        tabTrans [5][10] = 0;
        tabTrans [6][0] = 1;
        tabTrans [6][1] = 4;
        tabTrans [6][2] = 5;
        tabTrans [6][3] = 0;
        tabTrans [6][4] = 6;
        tabTrans [6][5] = 7;
        tabTrans [6][6] = 8;
        tabTrans [6][7] = 9;
        tabTrans [6][8] = 10;
        tabTrans [6][9] = 11;
        tabTrans [6][10] = 0;
        tabTrans [7][0] = 1;
        tabTrans [7][1] = 4;
        tabTrans [7][2] = 5;
        tabTrans [7][3] = 0;
        // In states 7 to 11 a repeat of the same marker stays in the state and is counted. Any
        // other symbol leaves the run, and a space leads to state 2.
        tabTrans [7][4] = 2;
        tabTrans [7][5] = 7;      // suite de :
        tabTrans [7][6] = 0;
        tabTrans [7][7] = 0;
        tabTrans [7][8] = 0;
        tabTrans [7][9] = 0;
        tabTrans [7][10] = 0;
        tabTrans [8][0] = 1;
        tabTrans [8][1] = 4;
        tabTrans [8][2] = 5;
        tabTrans [8][3] = 0;
        tabTrans [8][4] = 2;
        tabTrans [8][5] = 0;
        tabTrans [8][6] = 8;      // suite de *
        tabTrans [8][7] = 0;
        tabTrans [8][8] = 0;
        tabTrans [8][9] = 0;
        tabTrans [8][10] = 0;
        tabTrans [9][0] = 1;
        tabTrans [9][1] = 4;
        tabTrans [9][2] = 5;
        tabTrans [9][3] = 0;
        tabTrans [9][4] = 2;
        tabTrans [9][5] = 0;
        tabTrans [9][6] = 0;
        tabTrans [9][7] = 9;      // suite de #
        tabTrans [9][8] = 0;
        tabTrans [9][9] = 0;
        tabTrans [9][10] = 0;
        tabTrans [10][0] = 1;
        tabTrans [10][1] = 4;
        tabTrans [10][2] = 5;
        tabTrans [10][3] = 0;
        tabTrans [10][4] = 2;
        tabTrans [10][5] = 0;
        tabTrans [10][6] = 0;
        tabTrans [10][7] = 0;
        tabTrans [10][8] = 10;    // suite de ;
        tabTrans [10][9] = 0;
        tabTrans [10][10] = 0;
        tabTrans [11][0] = 1;
        tabTrans [11][1] = 4;
        tabTrans [11][2] = 5;
        tabTrans [11][3] = 0;
        tabTrans [11][4] = 2;
        tabTrans [11][5] = 0;
        tabTrans [11][6] = 0;
        tabTrans [11][7] = 0;
        tabTrans [11][8] = 0;
        tabTrans [11][9] = 11;    // suite de -
        tabTrans [11][10] = 0;

        // actions possibles
        // depuis chaque état de l'automate
        // en fonction du symbole lu
        //
        // code_actions
        // 0 aucune
        // 1 écrire le caractère si copie demandée
        // 2 RAZ buffer
        // 3 constituer la balise et ses paramètres à partir du buffer,
        // code sortie 1 si paramètres, 0 sinon
        // 4 ajouter le caractère au buffer
        // 5 écrire un espace puis le caractère
        // 6 marquer le début de ligne et le signal à suivre, puis écrire
        // 7 marquer la fin du début de ligne, puis écrire
        // 8 écrire si le signal à suivre est levé, puis l'effacer
        // 9 mémoriser le caractère et mettre le compteur à 1
        // 10 incrémenter le compteur de caractères lus
        // 11 écrire <nowiki>, les caractères mémorisés puis </nowiki>
        // 12 action 11 puis écrire le caractère courant
        // 13 action 11 puis RAZ buffer
        // 14 si moins de 4 caractères mémorisés, les écrire tels quels,
        // sinon action 11
        // 15 action 14 puis écrire le caractère courant
        // 16 action 14 puis RAZ buffer

        tabAct[0][0] = 2;      // < : balisage en buffer
        // A line end after text is written and arms àSuivre, so only the first line end passes
        // through states 4 and 5. For "a\r\n\r\nb" the output is "a\r\nb": the second pair meets
        // action 8 with àSuivre cleared, or action 0.
        tabAct[0][1] = 6;
        tabAct[0][2] = 6;
        tabAct[0][3] = 1;
        tabAct[0][4] = 0;
        tabAct[0][5] = 1;
        tabAct[0][6] = 1;
        tabAct[0][7] = 1;
        tabAct[0][8] = 1;
        tabAct[0][9] = 1;
        tabAct[0][10] = 1;
        tabAct[1][0] = 4;
        tabAct[1][1] = 4;
        tabAct[1][2] = 4;
        tabAct[1][3] = 3;     // > : constitue la balise
        tabAct[1][4] = 4;
        tabAct[1][5] = 4;
        tabAct[1][6] = 4;
        tabAct[1][7] = 4;
        tabAct[1][8] = 4;
        tabAct[1][9] = 4;
        tabAct[1][10] = 4;
        tabAct[2][0] = 2;
        tabAct[2][1] = 6;
        tabAct[2][2] = 6;
        tabAct[2][3] = 5;
        tabAct[2][4] = 0;
        tabAct[2][5] = 5;
        tabAct[2][6] = 5;
        tabAct[2][7] = 5;
        tabAct[2][8] = 5;
        tabAct[2][9] = 5;
        tabAct[2][10] = 5;
        tabAct[3][0] = 2;
        tabAct[3][1] = 6;
        tabAct[3][2] = 6;
        tabAct[3][3] = 5;
        tabAct[3][4] = 0;
        tabAct[3][5] = 5;
        tabAct[3][6] = 5;
        tabAct[3][7] = 5;
        tabAct[3][8] = 5;
        tabAct[3][9] = 5;
        tabAct[3][10] = 5;
        tabAct[4][0] = 2;
        tabAct[4][1] = 0;
        tabAct[4][2] = 8;
        tabAct[4][3] = 7;
        tabAct[4][4] = 0;
        // A marker at line start is not written yet: action 9 stores it with a count of 1, so the
        // run can be written once its length is known.
        tabAct[4][5] = 9;
        tabAct[4][6] = 9;
        tabAct[4][7] = 9;
        tabAct[4][8] = 9;
        tabAct[4][9] = 9;
        tabAct[4][10] = 7;
        tabAct[5][0] = 2;
        tabAct[5][1] = 8;
        tabAct[5][2] = 0;
        tabAct[5][3] = 7;
        tabAct[5][4] = 0;
        tabAct[5][5] = 9;
        tabAct[5][6] = 9;
        tabAct[5][7] = 9;
        tabAct[5][8] = 9;
        tabAct[5][9] = 9;
        tabAct[5][10] = 7;
        tabAct[6][0] = 2;
        tabAct[6][1] = 0;
        tabAct[6][2] = 0;
        tabAct[6][3] = 7;
        tabAct[6][4] = 0;
        tabAct[6][5] = 9;
        tabAct[6][6] = 9;
        tabAct[6][7] = 9;
        tabAct[6][8] = 9;
        tabAct[6][9] = 9;
        tabAct[6][10] = 7;
        tabAct[7][0] = 13;
        // A run followed directly by CR or LF is not written at all.
        tabAct[7][1] = 0;
        tabAct[7][2] = 0;
        // Any other symbol writes the run inside <nowiki>, then the symbol itself: "::a" gives
        // "<nowiki>::</nowiki>a".
        tabAct[7][3] = 12;
        tabAct[7][4] = 12;
        tabAct[7][5] = 10;  // : supplémentaire compté
        tabAct[7][6] = 12;
        tabAct[7][7] = 12;
        tabAct[7][8] = 12;
        tabAct[7][9] = 12;
        tabAct[7][10] = 12;
        tabAct[8][0] = 13;
        tabAct[8][1] = 0;
        tabAct[8][2] = 0;
        tabAct[8][3] = 12;
        tabAct[8][4] = 12;
        tabAct[8][5] = 12;
        tabAct[8][6] = 10;  // * supplémentaire compté
        tabAct[8][7] = 12;
        tabAct[8][8] = 12;
        tabAct[8][9] = 12;
        tabAct[8][10] = 12;
        tabAct[9][0] = 13;
        tabAct[9][1] = 0;
        tabAct[9][2] = 0;
        tabAct[9][3] = 12;
        tabAct[9][4] = 12;
        tabAct[9][5] = 12;
        tabAct[9][6] = 12;
        tabAct[9][7] = 10;  // # supplémentaire compté
        tabAct[9][8] = 12;
        tabAct[9][9] = 12;
        tabAct[9][10] = 12;
        tabAct[10][0] = 13;
        tabAct[10][1] = 0;
        tabAct[10][2] = 0;
        tabAct[10][3] = 12;
        tabAct[10][4] = 12;
        tabAct[10][5] = 12;
        tabAct[10][6] = 12;
        tabAct[10][7] = 12;
        tabAct[10][8] = 10;  // ; supplémentaire compté
        tabAct[10][9] = 12;
        tabAct[10][10] = 12;
        // Runs of '-' use actions 14 to 16: "---x" is written unchanged, while "----x" becomes
        // "<nowiki>----</nowiki>x".
        tabAct[11][0] = 16;
        tabAct[11][1] = 0;
        tabAct[11][2] = 0;
        tabAct[11][3] = 15;
        tabAct[11][4] = 15;
        tabAct[11][5] = 15;
        tabAct[11][6] = 15;
        tabAct[11][7] = 15;
        tabAct[11][8] = 15;
        tabAct[11][9] = 10;  // - supplémentaire compté
        tabAct[11][10] = 15;
        // armer l'automate : l'enclencher
        InitTab(tabTrans, tabAct, nbEtat, nbEnt);
    }

    @Override
    protected int Lire() {
        // lecture d'un caractère sur fichier ou flux invoqué
        if (!récupère()) {
            // -1 makes Interprète stop with an error, and lErreur then holds the I/O or
            // end-of-input message.
            return -1;
        }
        // code le signal qui dans cette machine vaut
        // 0 <, 1 CR, 2 LF, 3 >, 4 espace, 5 :, 6 *, 7 #, 8 ;, 9 -
        // 10 par défaut pour les autres caractères
        switch (c) {
            case 13:  // retour chariot
                return 1;
            case 10:  // LF
                return 2;
            case 60:  // début balise
                return 0;
            case 62:  // fin de balise
                return 3;
            case 58:
                return 5;
            case 42:
                return 6;
            case 35:
                return 7;
            case 59:
                return 8;
            case 45:
                return 9;
            case 32:
                return 4;
            // Any code not listed, whatever its value, maps to column 10.
            default:
                return 10;
        }
    }

    // effectue la tâche demandée 
    @Override
    protected boolean Exécute(int action) {
        // renvoi becomes false only when a write fails, and that false stops Interprète.
        boolean renvoi = true;
        int d;
        switch (action) {
            case 1:
                // écrire le caractère lu
                if (Copier) {
                    renvoi = écrire();
                }
                break;
            case 2:
                // init buffer de chaîne
                chaîne = new StringBuffer();
                break;
            case 3:
                // récupère le contenu du buffer
                int pos;
                // The search starts at index 1, so a space in first position does not split, and
                // CR or LF never split. The buffer "a href=x" gives balise "A", paramètres
                // "href=x" and code 1; "/b" gives "/B", "" and code 0.
                pos = chaîne.indexOf(" ", 1);
                if (pos > -1) {
                    balise = chaîne.substring(0, pos).toUpperCase();
                    paramètres = chaîne.substring(pos + 1);
                    Sortie = 1;
                } else {
                    balise = chaîne.toString().toUpperCase();
                    paramètres = "";
                    Sortie = 0;
                }
                break;
            case 4:
                // ajoute le caractère courant
                chaîne.append((char) c);
                break;
            case 5:
                // écrit un espace puis le caractère lu
                d = c;
                // c is swapped for the space and restored, because écrire always writes the
                // current value of c.
                c = 32;
                if (Copier) {
                    renvoi = écrire();
                    if (renvoi) {
                        c = d;
                        renvoi = écrire();
                    }
                }
                break;
            case 6:
                // déclenche le signal à suivre et marque le début de ligne
                àSuivre = true;
                // The line-start flag is passed to the caller even when copying is off.
                appelante.setDébutLigne(true);
                renvoi = Exécute(1);
                break;
            case 7:
                // hors début de ligne, écrit le caractère
                appelante.setDébutLigne(false);
                renvoi = Exécute(1);
                break;
            case 8:
                // efface le signal à suivre
                if (àSuivre) {
                    renvoi = Exécute(1);
                }
                àSuivre = false;
                break;
            case 9:
                // mémorise le caractère et initialise le compteur
                cptrCar = 1;
                // Only the first character of a run is kept. The run states continue only on
                // repeats of it, so writing sauveCar cptrCar times rebuilds the run.
                sauveCar = c;
                break;
            case 10:
                // à chaque caractère + 1
                ++cptrCar;
                break;
            case 11:
                // insertion de <nowiki>
                if (Copier) {
                    // Markup goes out one character at a time through c, because écrire writes
                    // only c. Afterwards c holds the last markup character, which is why actions
                    // 12 and 15 save the current character first.
                    String début = "<nowiki>";
                    renvoi = true;
                    for (int i = 0; i < début.length() && renvoi; i++) {
                        char buf[] = new char[1];
                        début.getChars(i, i + 1, buf, 0);
                        c = buf[0];
                        renvoi = écrire();
                    }
                    // répète le caractère mémorisé
                    if (renvoi) {
                        c = sauveCar;
                        for (int i = 0; i < cptrCar && renvoi; i++) {
                            renvoi = écrire();
                        }
                    }
                    // insertion de </nowiki>
                    if (renvoi) {
                        String fin = "</nowiki>";
                        for (int i = 0; i < fin.length() && renvoi; i++) {
                            char buf[] = new char[1];
                            fin.getChars(i, i + 1, buf, 0);
                            c = buf[0];
                            renvoi = écrire();
                        }
                    }
                }
                break;
            case 12:
                if (Copier) {
                    // Saved because action 11 overwrites c.
                    d = c;
                    if (renvoi) {
                        // encadre les caractères mémorisés de <nowiki>
                        renvoi = Exécute(11);
                    }
                    c = d;
                    if (renvoi) {
                        // écrit le caractère courant
                        renvoi = écrire();
                    }
                }
                break;
            case 13:
                // Action 11 checks Copier itself, so when copying is off only the buffer reset has
                // an effect.
                renvoi = Exécute(11);
                if (renvoi) {
                    // réinitialise le buffer
                    renvoi = Exécute(2);
                }
                break;
            case 14:
                // moins de 4 caractères : réécrits tels quels
                if (cptrCar < 4) {
                    if (Copier) {
                        c = sauveCar;
                        for (int i = 0; i < cptrCar & renvoi; i++) {
                            renvoi = écrire();
                        }
                    }
                } else {
                    renvoi = Exécute(11);
                }
                break;
            case 15:
                // puis écrit le caractère actuel
                d = c;
                renvoi = Exécute(14);
                c = d;
                if (renvoi && Copier) {
                    renvoi = écrire();
                }
                break;
            case 16:
                renvoi = Exécute(14);
                if (renvoi) {
                    renvoi = Exécute(2);
                }
                break;
            default:
                break;
        }
        return renvoi;
    }

    // lit un caractère du fichier ou du flux
    private boolean récupère() {
        boolean renvoi;
        // fichier selects the input. Both branches return false and set lErreur on an I/O error.
        if (fichier) {
            try {
                c = appelante.appelante.lireF.read();
                renvoi = true;

            } catch (IOException e) {
                renvoi = false;
                lErreur = "erreur d'E/S : " + e.getMessage();
                return renvoi;
            }
        } else {

            try {
                // récupération d'un caractère
                c = appelante.appelante.leFlux.read();
                renvoi = true;

            } catch (IOException e) {
                renvoi = false;
                lErreur = "erreur d'E/S : " + e.getMessage();
                return renvoi;
            }
        }
        // fin de l'entrée : rien n'est copié dans le fichier source
        if (c == -1) {
            lErreur = "fin de l'entrée atteinte";
            return false;
        }
        // sauvegarde dans le fichier source 
        // des caractères lus s'il est prêt
        if (renvoi == true && appelante.appelante.isSourcePrête()) {
            try {
                appelante.appelante.écrireSource.write(c);

            } catch (IOException e) {
                renvoi = false;
                lErreur = "erreur d'E/S : " + e.getMessage();
            }
        }
        return renvoi;
    }
    // écrit le caractère en cours

    private boolean écrire() {
        // While enTable > 0, a '!' (code 33) is preceded by <nowiki></nowiki>, and is then
        // written itself below. enTable is zeroed during these nested calls
        // so they do not come back into this branch, and it is restored afterwards. Only the final
        // write decides the returned value.
        if ((enTable > 0) && (c == 33)) {
            int Table = enTable;
            enTable = 0;
            int d = c;
            // écrit le <nowiki>
            String début = "<nowiki>";
            for (int i = 0; i < début.length(); i++) {
                char buf[] = new char[1];
                début.getChars(i, i + 1, buf, 0);
                c = buf[0];
                écrire();
            }
            // écrit le </nowiki>
            String fin = "</nowiki>";
            for (int i = 0; i < fin.length(); i++) {
                char buf[] = new char[1];
                fin.getChars(i, i + 1, buf, 0);
                c = buf[0];
                écrire();
            }
            c = d;
            enTable = Table;
        }
        // In file mode a write error returns false. Otherwise the character is handed over as a
        // one-character string and the result is always true.
        if (fichier) {
            try {
                appelante.appelante.écrireF.write(c);
                return true;
            } catch (IOException e) {
                lErreur = "erreur d'E/S : " + e.getMessage();
                return false;
            }
        } else {
            char car[] = new char[1];
            car[0] = (char) c;
            String copie = new String(car);
            // le passer à l'appelant
            appelante.leRésultat.écrit(copie);
            return true;
        }

    }

    //------------------------------------------------------------------------------------------
    //
    // GET SET 
    //
    //
    //------------------------------------------------------------------------------------------
    private int c = 0;
    /**
     * Set once in the constructor; it picks both the input in récupère and the output in écrire.
     */
    private boolean fichier; // true fichier, false flux

    // niveau d'imbrication des tables
    private int enTable = 0;

    // nombre et valeur des caractères répétés
    // afin de les reproduire en sortie
    private int cptrCar;
    private int sauveCar;

    // vaut true après un saut de ligne
    private boolean àSuivre;

    public int getenTable() {
        return enTable;
    }

    public void incEnTable() {
        enTable++;
    }

    public void decEnTable() {
        enTable--;
    }

    public boolean isCopier() {
        return Copier;
    }

    /**
     * Until setCopier(true), tags are still recognised and line flags still updated, but no text
     * is written.
     */
    public void setCopier(boolean Copier) {
        this.Copier = Copier;
    }

    /**
     * Null until the first complete tag, then the last tag read, upper-cased and without '<' and
     * '>'.
     */
    public String getBalise() {
        return balise;
    }

    public String getParamètres() {
        return paramètres;
    }

    /**
     * Not cleared by later successful reads, so it may describe an earlier failure.
     */
    public String getLErreur() {
        return lErreur;
    }

}
