package Biblio;

abstract public class Automate {
    
    private boolean Armé;           // true si Tableaux initialisés
    private int[][] Trans;          // tableau de transitions
    private int[][] Act;            // tableau d'actions et codes sorties
    private int NbEtat;             // nombre d'états
    private int NbEnt;              // nombre d'entrées
    private int Etat;               // état initial de la dernière interprétation
    protected int Index;            // index dernier symbole lu si erreur
    protected int Sortie;           // code sortie pour dernière exécution

    public Automate()
    // Constructeur créant un automate sans tableaux de transitions ni d'actions.
    // Ce constructeur n'arme pas l'automate.
    {
        Armé = false;
    }
    
    public Automate(int[][] trans, int[][] act, int n, int m)
    // Constructeur créant un automate décrit par les tableaux de transitions
    // et d'actions transmis en paramètre. Le nombre d'états et le nombre 
    // d'entrées possibles sont précisés par les deux derniers paramètres. 
    {
       super();
       InitTab(trans, act, n, m);
    }

    public void InitTab(int[][] trans, int[][] act, int n, int m)
    // Initialise un tableau de transitions et un tableau d'actions 
    // de code sortie pour un automate. 
    // Le nombre d'états et le nombre d'entrées possibles sont
    // précisés par les deux derniers paramètres. Arme l'automate.
    {
        NbEtat = n;
        NbEnt = m;
        Trans = new int[NbEtat][NbEnt];
        Act = new int[NbEtat][NbEnt];
        // Only the first n rows and m columns are copied, so both tables must be at least n by m.
        // The values are copied, so later changes to the caller's arrays do not reach the
        // automaton.
        for (int i = 0; i < NbEtat; i++) 
            for (int j = 0; j < NbEnt; j++) {
                Trans[i][j] = trans[i][j];
                Act[i][j] = act[i][j];
            }
        Armé = true;
    }

    public Automate(int[][] trans, int n, int m)
    // Constructeur créant un automate décrit par le tableau de transitions
    // transmis en paramètre. Le nombre d'états et le nombre 
    // d'entrées possibles sont précisés par les deux derniers paramètres. 
    {
       super();
       InitTab(trans, n, m);
    }

    public void InitTab(int[][] trans, int n, int m)
    // Initialise un tableau de transitions pour un automate. 
    // (les actions codes sorties associées à chaque transition seront -1)
    // Le nombre d'états et le nombre d'entrées possibles sont
    // précisés par les deux derniers paramètres. Arme l'automate.
    {
        NbEtat = n;
        NbEnt = m;
        Trans = new int[NbEtat][NbEnt];
        Act = new int[NbEtat][NbEnt];
        for (int i = 0; i < NbEtat; i++) 
            for (int j = 0; j < NbEnt; j++) {
                Trans[i][j] = trans[i][j];
                Act[i][j] = -1;
            }
        Armé = true;
    }

    public boolean EstArmé()
    {
        return Armé;
    }
    
    /**
     * Any value other than -1 is used as a column index and must lie between 0 and m - 1.
     */
    abstract protected int Lire();
    // doit lire le symbole suivant et le coder. 
    // Renvoie la valeur -1 si le symbole suivant n'a pas pu être lu ou
    // n'est pas reconnu comme l'un des symboles possibles.

    abstract protected boolean Exécute(int action);
    // doit exécuter l'action de transition dont le code lui est transmis 
    // en paramètre. Elle renvoie false si une erreur survient durant 
    // cette exécution. Elle n'est jamais appelée avec le code -1 (aucune action).

    public boolean Interprète(int Etat)
    // doit interpréter la chaîne de caractères enregistrée selon le diagramme
    // d'états défini dans les tableaux Trans et Act. Les uns et les autres 
    // doivent avoir préalablement été initialisés avec les paramètres du 
    // constructeur. L'état passé en paramètre représente l'état initial atteint. 
    // Le pointeur de la chaîne doit au premier appel pointer sur le premier 
    // symbole en entrée.
    // Elle renvoie false lorsqu'une erreur est détectée (symbole non reconnu, 
    // aucune transition depuis l'état en cours pour le symbole à traiter, 
    // action fatale). Elle renvoie true en cas de succès.
    // L'index du dernier symbole traité est enregistré dans Index.
     {
        boolean erreur = false;
        // The parameter hides the field: the field keeps the starting state while the local copy
        // moves through the diagram.
        this.Etat = Etat;
        int Lu;

        // An unarmed automaton fails at once, without reading input and without touching Index.
        if (!Armé)
            erreur = true;
        else {
            // Reset on each call, so Index only counts from the start of this interpretation.
            Index = 0;
            // The loop ends only on reaching state NbEtat, which has no row in Trans or Act. One
            // call therefore reads input up to and including the symbol that leads there, and a
            // later call goes on from the next symbol.
            while (!erreur && Etat != NbEtat) {
                Lu = Lire();
                erreur = Lu == -1;
                // The action runs while still in the state before the transition. Only -1 means no
                // action, so a table entry of 0 is still passed to Exécute.
                if (!erreur && Act[Etat][Lu] != -1)
                    erreur = !Exécute(Act[Etat][Lu]);
                if (!erreur) {
                    // A target of -1 marks a missing transition and ends the interpretation with
                    // an error.
                    Etat = Trans[Etat][Lu];
                    erreur = Etat == -1;
                }
                // Incremented even after a failing symbol, so after an error Index counts every
                // symbol attempted, the failing one included: a failure on the first symbol leaves
                // Index at 1.
                ++Index;
            }
        }
        return !erreur;
    }

    public int LaSortie()
    // renvoie le codeSortie de la dernière exécution de transition
    {
        // Automate never writes Sortie itself; it holds whatever the last action stored there.
        return Sortie;
    }

}
