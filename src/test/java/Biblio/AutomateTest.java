/*
 * Checks that Interprète on an automaton whose reader always yields symbol 0 succeeds when that
 * symbol's only transition leads to state 1, and fails when built without a table or when the
 * transition is -1.
 */
package Biblio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AutomateTest {

    // automate d'un seul état, qui lit toujours le symbole 0
    private static class UnÉtat extends Automate {
        UnÉtat() {
        }

        UnÉtat(int cible) {
            super(new int[][] {{cible}}, 1, 1);
        }

        @Override
        protected int Lire() {
            return 0;
        }

        @Override
        protected boolean Exécute(int action) {
            return true;
        }
    }

    @Test
    public void interprèteÉchoueSansTableOuSansTransition() {
        assertTrue(new UnÉtat(1).Interprète(0));
        assertFalse(new UnÉtat().Interprète(0));
        assertFalse(new UnÉtat(-1).Interprète(0));
    }
}
