package Biblio;

  // entités reconnues par défaut. Peuvent être modifiées lors 
  // de l'élaboration du programme.
  
  
public enum Balises {
    // certaines ne sont pas prises en compte par le programme 
    // mais il semble intéressant de les laisser
    
     A,
     /**
      * Constants are kept in alphabetical order. valueOf accepts only these exact upper-case
      * names, so a closing tag such as "/B" has no match.
      */
     ADDRESS,
     B,
     BASE,
     BGSOUND,
     BLINK,    
     BLOCKQUOTE,
     BODY,
     BR,
     CAPTION,
     CENTER,
     CITE,
     DD,
     DIV,
     DL,
     DT,
     EM,
     EMBED,
     FONT,
     FORM,
     FRAMESET,
     H1,
     H2,
     H3,
     H4,
     H5,
     H6,
     HEAD,
     HR,
     HTML,
     I,
     IMG,
     INPUT,
     LI,
     META,
     MULTICOL,
     OL,
     OPTION,
     P,
     PRE,
     S,
     SELECT,
     STRIKE,
     STRONG,
     SUB,
     SUP,
     TABLE,
     TD,
     TEXTAREA,
     TH,
     TITLE,
     TR,
     TT,
     U,
     UL
}
