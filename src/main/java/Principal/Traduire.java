package Principal;

import Biblio.Balises;

import java.io.IOException;

public class Traduire {

    public Traduction appelante ;
    public Résultat leRésultat ;
    private ChercheBalise cherche ;
    private String lErreur ;

    /**
     * construit un traducteur à partir de la fenêtre demandeuse et du mode de destination
     * @param appelante la fenêtre demandeuse
     * @param fichier teste si la destination est un fichier ou une fenêtre de texte
     */
    public Traduire(Traduction appelante,boolean fichier) {

        this.appelante = appelante ;
        // Field initialisers have already run, so this replaces the default of true. ChercheBalise
        // receives the same mode as the parameter.
        this.fichier = fichier ;
        cherche = new ChercheBalise(this,fichier) ;
        // The result window exists only in window mode. In file mode leRésultat stays null, and
        // Acopier never reads it then.
        if ( ! fichier) {
            this.leRésultat = new Résultat(appelante) ;
            this.leRésultat.setVisible(true);
        }
    }

    /**
     * exécute la traduction, balaye le texte, repère les balises par la recherche de "<" et ">"
     * @return un succès (vrai) ou un échec (faux)
    */
    public boolean exécute() {
        // Starting from "" lets the first comparison run even if the first Interprète call fails
        // before any tag is read.
        String balise = "" ;
        boolean erreur ;
        boolean sortir;

        cherche.setCopier(false);
        // on balaye le code HTML jusqu'à la première balise <BODY>
        do {
            // Copying is off, so everything up to and including the BODY tag is read but not
            // written. If no BODY tag comes, the end of the input ends this loop with an error.
            erreur = ! cherche.Interprète(0) ;
            if (! erreur) balise = cherche.getBalise();
            else lErreur = cherche.getLErreur() ;
            sortir = balise.compareTo("BODY") == 0 ;
            sortir = sortir || erreur ;
        } while ( ! sortir);
        if (! erreur) {
            // on va balayer le corps du texte de la page, les parties à copier par la recherche de "<" et ">"
            cherche.setCopier(true);
            do {
                // débutLigne is left by the previous Traite call, so the argument depends on
                // whether the last tag ended a line.
                if (débutLigne)
                    erreur = ! cherche.Interprète(4);
                else
                    erreur = ! cherche.Interprète(0);
                if (! erreur) {
                    // The tag that ends the loop, /BODY, still goes through Traite before the exit
                    // test.
                    erreur = ! Traite();
                    balise = cherche.getBalise();
                }
                else lErreur = cherche.getLErreur() ;
                sortir = balise.compareTo("/BODY") == 0 ;
                sortir = sortir || erreur ;
            } while ( ! sortir);
        }
        // The tail after /BODY is read only when the caller reports its source as ready. Otherwise
        // the result depends only on the first two phases.
        if (! erreur && appelante.isSourcePrête()) {
            // on va balayer le HTML jusqu'à la fin de la page, par la recherche de "<" et ">"
            cherche.setCopier(false);
            do {
                erreur = ! cherche.Interprète(0) ;
                if (! erreur) balise = cherche.getBalise();
                else lErreur = cherche.getLErreur() ;
                sortir = balise.compareTo("/HTML") == 0 ;
                sortir = sortir || erreur ;
            } while ( ! sortir);
        }
        return ( ! erreur);
    }

    /**
     * traitement de la balise repérée, traduit la balise, puis écrit le texte
     * @return vrai si c'est ok, faux sinon
     *
     * Balises de saut de ligne             "pas de markup; à signaler, phase transitoire"
     *      <BR>
     * Paragraphes                          "pas de markup; à signaler, phase transitoire"
     *      <P>
     * Mises en gras                        "'''"
     *      <B>...</B>
     * Balise d'italique                    "' '" (un espace)
     *      <I></I>
     * Mises en italique                    "''"
     *      <STRONG></STRONG>
     * Listes numérotées                    "#"
     *      <OL><LI></LI>...</OL>
     * Listes non numérotées                "*"
     *      <UL><LI></LI>...</UL>
     * Listes de définition                 ";" et ":"
     *      <DL><DT></DT><DD></DD>...</DL>
     * Texte préformaté                     "' '" (espace devant)
     *      <PRE> </PRE>
     * Lignes                               "----"
     *      <HR>
     * Liens                                ...
     *      <A HREF=LIEN></A>               "[lien texte]"
     * Tableaux                             ...
     *		<TABLE></TABLE>                 "{|....|+ légende|...|}"
     *		<CAPTION></CAPTION>				"|+ "
     *		<TR></TR>						"|- "
     *		<TH></TH>						"! "
     *		<TD></TD>						"| "
     * Code                                 ...
     *		<BLOCKQUOTE></BLOCKQUOTE>       "<code></code>"
     *******************************************
     * Balises dont le contenu n'est pas copié  ...
     *		<ADDRESS></ADDRESS>             ""
     *		<BASE></BASE>                   ""
     * 		<HEAD></HEAD>                   ""
     * 		<TITLE></TITLE>                 ""
     * formulaires                          ...
     * 		<FORM></FORM>                   ""
     * 		<INPUT></INPUT>                 ""
     * 		<SELECT></SELECT>               ""
     * Balises ignorées                     ...
     *		<BLINK></BLINK>                 ""
     *		<BODY></BODY>                   ""
     *		<DL></DL>                       ""
     *		<EM></EM>                       ""
     *		<FONT></FONT>                   ""
     * 		<FRAMESET></FRAMESET>           ""
     * 		<HTML></HTML>                   ""
     * autres balises                       ...
     *      <Caractéristiques>...</Caractéristiques>
     *                                      recopiées telles quelles
    */
    private boolean Traite() {
        // b keeps DIV, which no case below lists, when no constant's name equals retenue exactly,
        // so an unknown tag reaches the default branch and is copied as it is. The comparison is
        // case-sensitive, and the last match wins.
        Balises b = Balises.DIV ;
        String trouvée = cherche.getBalise();
        String retenue ;
        boolean fermante ;
        // on distingue une balise fermante, précédée de "/" le plus souvent
        if (trouvée.startsWith("/")) {
            retenue = trouvée.substring(1);
            fermante = true ;
        } else {
            retenue = trouvée ;
            fermante = false ;
        }
        // on distingue le type de balise parmi celles reconnues
        for (Balises x : Balises.values()) {
            if ( retenue.compareTo( x.name() ) == 0 ) {
                b = x ;
            }
        }
        // traitement avec distinction entre balise d'entrée et balise de sortie
        switch (b) {
            case A:
                if (! fermante) {
                    débutLigne = false;
                    // on reconnaît deux formes, HREF ou href
                    aException = false ;
                    int pos1 = cherche.getParamètres().indexOf("HREF=") ;
                    if (pos1 == -1) {
                        pos1 = cherche.getParamètres().indexOf("href=");
                        // Only all-upper or all-lower spelling is found, and the lower form is
                        // tried only when the upper one is absent.
                        aException = pos1 == -1  ;
                    }
                    if ( ! aException) {
                        // "HREF=" is five characters, so pos1+6 also skips the opening quote. With
                        // parameters HREF="x.html", pos1 is 0, the closing quote is found at 12,
                        // and substring(6,12) gives x.html.
                        int pos2 = cherche.getParamètres().indexOf("\"",pos1+6) ;
                        aException = pos2 == -1 ;
                        if ( ! aException ) {
                            // on rétablit la copie, puisqu'il n'y a pas d'erreur détectée
                            cherche.setCopier(true);
                            String URL = cherche.getParamètres().substring(pos1+6, pos2);
                            return Acopier("[" + URL + " ") ;
                        } else {
                            // si aucune adresse trouvée, on copie simplement la balise
                            return Acopier("<" + cherche.getBalise() + " " + cherche.getParamètres() + ">") ;
                        }
                    } else {
                        return Acopier("<" + cherche.getBalise() + " " + cherche.getParamètres() + ">") ;
                    }
                } else {
                    // aException still holds the value set by the last opening tag of this kind,
                    // so the closing tag is written in the same form as its opening: "]" after a
                    // link, "</A>" after a copied tag.
                    if ( ! aException) return Acopier("]") ;
                    else return Acopier("</A>") ;
                }
            case CAPTION:
                if (! fermante) {
                    débutLigne = false;
                    String copie = "|+ " ;
                    cherche.setCopier(true);            // on rétablit la copie, puisqu'il n'y a pas d'erreur détectée
                    if (cherche.getParamètres().length() > 0) {
                        return Acopier(copie + cherche.getParamètres() + " ") ;
                    } else {
                        return Acopier(copie) ;
                    }
                } else {
                    // A closing caption ends its line, so the next tag is read with débutLigne
                    // true.
                    débutLigne = true;
                    return Acopier("\r\n") ;
                }
            case TABLE:
                if (! fermante) {
                    débutLigne = false;
                    String copie = "{| " ;
                    cherche.setCopier(true);            // on rétablit la copie, puisqu'il n'y a pas d'erreur détectée
                    // Each opening TABLE raises the count in cherche and each closing one lowers
                    // it, so the two must stay paired.
                    cherche.incEnTable();
                    if (cherche.getParamètres().length() > 0) {
                        return Acopier(copie + cherche.getParamètres() + " |") ;
                    } else {
                        return Acopier(copie) ;
                    }
                } else {
                    cherche.decEnTable();
                    débutLigne = true;
                    // A closing row marker is written before the table end, so the last row is
                    // closed even when no closing TR was seen.
                    return Acopier("\r\n|-\r\n|}\r\n") ;
                }
            case TD:
                if (! fermante) {
                    débutLigne = false;
                    String copie = "| " ;
                    cherche.setCopier(true);
                    if (cherche.getParamètres().length() > 0) {
                        return Acopier(copie + cherche.getParamètres() + " |") ;
                    } else {
                        return Acopier(copie) ;
                    }
                } else {
                    débutLigne = true;
                    return Acopier(" \r\n") ;
                }
            case TH:
                if (! fermante) {
                    débutLigne = false;
                    String copie = "! " ;
                    cherche.setCopier(true);
                    if (cherche.getParamètres().length() > 0) {
                        return Acopier(copie + cherche.getParamètres() + " !") ;
                    } else {
                        return Acopier(copie) ;
                    }
                } else {
                    débutLigne = true ;
                    return Acopier(" \r\n") ;
                }
            case TR:
                if (! fermante) {
                    débutLigne = false;
                    String copie = "|- " ;
                    cherche.setCopier(true);
                    if (cherche.getParamètres().length() > 0) {
                        return Acopier(copie + cherche.getParamètres() + " |") ;
                    } else {
                        return Acopier(copie) ;
                    }
                } else {
                    débutLigne = true;
                    return Acopier(" \r\n") ;
                }
            case B:
                // Opening and closing write the same marker, because the output form toggles on
                // repeated "'''".
                débutLigne = false;
                return Acopier("'''") ;
            case BLOCKQUOTE:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier("<code>") ;
                } else {
                    return Acopier("</code>") ;
                }
            case BR:
                if (! fermante) {
                    // A line break and a paragraph both write two line ends and mark the start of
                    // a new line.
                    débutLigne = true;
                    return Acopier("\r\n\r\n") ;
                } else {
                    return true ;
                }
            case DD:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier(":") ;
                } else {
                    return true ;
                }
            case DT:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier(";") ;
                } else {
                    return true ;
                }
            case HR:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier("----") ;
                }
            case I:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier(" ");
                } else {
                    return true ;
                }
            case LI:
                if (! fermante) {
                    cherche.setCopier(true);
                    débutLigne = false;
                    // lNum is tested first, so "#" wins when both flags are set. With neither set,
                    // the item writes nothing but still turns copying on.
                    if (lNum) return Acopier("#") ;
                    else if (lNNum) return Acopier("*") ;
                }
                return true ;
            case P:
                if (! fermante) {
                    débutLigne = true;
                    return Acopier("\r\n\r\n") ;
                } else {
                    return true ;
                }
            case PRE:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier(" ") ;
                } else {
                    return true ;
                }
            case OL:
                // The flag is set by the opening tag and cleared by any closing one, with no
                // nesting count.
                lNum = ! fermante ;
                return true ;
            case STRONG:
                if (! fermante) {
                    débutLigne = false;
                    return Acopier("''") ;
                } else {
                    return Acopier("''") ;
                }
            case UL:
                lNNum = ! fermante ;
                return true ;
            case ADDRESS:
            case BASE:
            case FORM:
            case HEAD:
            case INPUT:
            case SELECT:
            case TITLE:
                // Opening one of these tags stops copying until any closing tag of the group turns
                // it back on. The closing tag need not match the opening one.
                if (! fermante) {
                    cherche.setCopier(false);
                    return true ;
                } else {
                    cherche.setCopier(true);
                    return true ;
                }
            case BLINK:
            case BODY:
            case DL:
            case EM:
            case FONT:
            case FRAMESET:
            case HTML:
                // Opening such a tag only turns copying back on, and closing it writes nothing.
                if (! fermante) {
                    cherche.setCopier(true);
                }
                return true ;
            default:
                String aCopier = retenue;
                débutLigne = false;
                if (! fermante) {
                    // Parameters are kept on a copied opening tag only when LaSortie() returns 1.
                    // Closing tags are always written without them.
                    if (cherche.LaSortie() == 1) {
                        aCopier = aCopier + " " + cherche.getParamètres() ;
                    }
                    aCopier = "<" + aCopier + ">";
                    cherche.setCopier(true);
                } else {
                    aCopier = "</" + aCopier + ">";
                }
                return Acopier(aCopier) ;
        }
    }

    /**
     * enregistre la chaîne passée en paramètre
     * @param aCopier, la chaîne à copier
     * @return un succès (vrai) ou un échec (faux)
     */
    private boolean Acopier(String aCopier) {
        // In file mode every string goes to the caller's écrireF writer, and an I/O failure is
        // turned into a message for getLErreur(). The window branch always succeeds.
        if (fichier) {
            try {
                appelante.écrireF.write(aCopier);
            } catch (IOException e) {
                lErreur = "erreur d'E/S : " + e.getMessage() ;
                return false;
            }
        } else {
            leRésultat.écrit(aCopier);
        }
        return true ;
    }

    /**
     * retourne une erreur détectée
     * @return le message d'erreur
     */
    public String getLErreur() {
        return lErreur ;
    }

    // les indicateurs de listes numérotées et non numérotées
    private boolean lNum = false ;
    private boolean lNNum = false ;
    // le type de sortie ; vrai pour un fichier le plus souvent
    private boolean fichier = true ;
    private boolean aException = false ;
    private boolean fontException = false ;
    private boolean débutLigne = false;

    public boolean isDébutLigne() {
        return débutLigne;
    }

    public void setDébutLigne(boolean débutLigne) {
        this.débutLigne = débutLigne;
    }
}
