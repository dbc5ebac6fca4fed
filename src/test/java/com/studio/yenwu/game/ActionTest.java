package com.studio.yenwu.game;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Moves and attacks of one piece (Action) and the long-range reach and ways (Dd, Ee). */
public class ActionTest {
    private static final String[] MBR = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g",
            "A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};
    private final int[] rdm = new int[32], mpr = new int[32], rst = new int[32], mst = new int[32];

    /** Every piece revealed on the cell of its own id, as a board the game screens hold. */
    private void board() {
        for (int i = 0; i < 32; i++) { rdm[i] = i; mpr[i] = i; rst[i] = 1; mst[i] = 0; }
    }

    /** Puts piece id on cell, swapping with the piece there, and keeps the cell-to-piece map. */
    private void put(int id, int cell) {
        FunSet.doChgRdm(id, mpr[cell], rdm);
        System.arraycopy(FunSet.getMpr(rdm), 0, mpr, 0, 32);
    }

    private static List<Integer> sorted(List<Integer> l) {
        List<Integer> s = new ArrayList<>(l);
        Collections.sort(s);
        return s;
    }

    @Test
    public void revealedPieceMovesToEmptiedCellsAndStrikesWhatItBeats() {
        board();
        put(5, 10);                      // d on cell 10; neighbours 2, 9, 11, 18
        put(30, 18); rst[30] = 4;        // a dead piece's cell: free to move to
        put(23, 2);                      // E: d beats it
        put(17, 11);                     // B: d does not
        put(4, 9); rst[4] = 0;           // an own face-down piece: struck to turn it up
        Action ac = new Action(5, 1, MBR, rst, rdm, mst, mpr);
        assertEquals(Collections.singletonList(18), ac.getMov());
        assertEquals(Arrays.asList(2, 9), sorted(ac.getAtk()));
        // A guard mark on the target's cell, or the target dying, takes it off the list.
        mst[2] = 12;
        ac.getMov();
        assertEquals(Collections.singletonList(9), ac.getAtk());
        mst[2] = 0; rst[23] = 4;
        assertEquals(Arrays.asList(2, 18), sorted(ac.getMov()));
        assertEquals(Collections.singletonList(9), ac.getAtk());

        // In a corner only the two cells beside it count; side 2 strikes side 1 by the same table.
        board();
        put(27, 31);                     // G on 31
        put(0, 30);                      // a: G beats it
        put(11, 23); rst[11] = 4;        // dead g
        put(8, 22); rst[8] = 4;          // a dead cell diagonal to it is not a neighbour
        ac = new Action(27, 1, MBR, rst, rdm, mst, mpr);
        assertEquals(Collections.singletonList(23), ac.getMov());
        assertEquals(Collections.singletonList(30), ac.getAtk());
    }

    @Test
    public void cannonStrikesTheFirstPieceBeyondOneScreenAlongRowAndColumn() {
        board();
        put(9, 8);                       // f on cell 8 (row 1, column 0)
        put(16, 10);                     // A two cells right, behind the screen on 9
        put(3, 24);                      // own c two cells down, behind the screen on 16
        put(17, 12);
        Action ac = new Action(9, 1, MBR, rst, rdm, mst, mpr);
        ac.getMov();
        assertEquals(Collections.singletonList(10), ac.getAtk());
        // A dead piece's cell is no screen: with 9 emptied, 10 screens the B put on 11.
        rst[mpr[9]] = 4;
        put(18, 11);                     // B on 11
        ac.getMov();
        assertEquals(Collections.singletonList(11), ac.getAtk());
        rst[mpr[11]] = 4;                // with 11 emptied too, the B on 12 is next behind the screen
        ac.getMov();
        assertEquals(Collections.singletonList(12), ac.getAtk());
        // Ability pattern 24 (f2): the nearest piece in each line, the adjacent ones left out.
        assertEquals(Collections.singletonList(10), ac.FcanAtk(24, rdm[9]));
        // A face-down piece screens, and one behind a screen is struck (to be turned up).
        board();
        put(9, 8);
        rst[mpr[9]] = 0; rst[mpr[10]] = 0;
        ac = new Action(9, 1, MBR, rst, rdm, mst, mpr);
        ac.getMov();
        assertEquals(Arrays.asList(10, 24), sorted(ac.getAtk()));
    }

    @Test
    public void longRangeReachStaysOnItsLines() {
        Dd d = new Dd();
        board();
        for (int p = 0; p < 32; p++)
            for (int live = -1; live < 32; live++) {
                // All alive, then every other cell dead but one, so each direction reaches its end.
                int[] r = new int[32];
                Arrays.fill(r, live < 0 ? 1 : 4);
                r[p] = 1;
                if (live >= 0) r[live] = 1;
                List<List<Integer>> reach = Arrays.asList(d.getD5p(p, r, mpr), d.getD5h(p, r, mpr),
                        d.getD3p(p), d.getD3h(p), d.getDAll(p));
                for (int k = 0; k < reach.size(); k++)
                    for (int q : reach.get(k)) {
                        int dr = Math.abs(q / 8 - p / 8), dc = Math.abs(q % 8 - p % 8);
                        String m = "reach " + k + " from " + p + " to " + q;
                        assertTrue(m, q != p && (dr == 0 || dc == 0 || dr == dc));
                        assertTrue(m, r[q] != 4 || k > 1);
                        assertTrue(m, dr == dc || dc <= (k < 2 ? 5 : k < 4 ? 3 : 7));
                    }
            }
        // getD5p: in each of the four lines the nearest living piece, up to 5 columns or 3 rows away.
        int[] r = new int[32];
        Arrays.fill(r, 4);
        r[10] = 1; r[15] = 1; r[8] = 1; r[26] = 1; r[2] = 1;
        assertEquals(Arrays.asList(2, 8, 15, 26), sorted(d.getD5p(10, r, mpr)));
        r[13] = 1;
        assertEquals(Arrays.asList(2, 8, 13, 26), sorted(d.getD5p(10, r, mpr)));
        assertEquals(13, d.getDAll(0).size());
        // The path of a long strike runs from the striker up to and including the target.
        assertEquals(Arrays.asList(9, 18, 27), d.getD7Atk(27, 0));
        assertEquals(Arrays.asList(8, 16, 24), d.getD7Atk(24, 0));
        assertEquals(Arrays.asList(1, 2, 3), d.getD7Atk(3, 0));
        // Seven cells away: a diagonal neighbour alone, or the attacker's own row to its end.
        assertEquals(Arrays.asList(16), d.getD7Atk(16, 9));
        assertEquals(Arrays.asList(2), d.getD7Atk(2, 9));
        assertEquals(Arrays.asList(9, 10, 11, 12, 13, 14, 15), d.getD7Atk(15, 8));
    }

    @Test
    public void waysThroughEmptiedCellsMatchAShortestPathSearch() {
        Ee e = new Ee();
        // From 9 to 26 (two down, one right) the ways run 10-18, 17-18 or 17-25.
        ArrayList<Integer> to26 = new ArrayList<>(Collections.singletonList(26));
        assertEquals(Collections.emptyList(), e.sch3Way(9, to26, new ArrayList<>(Arrays.asList(10, 17))));
        assertEquals(to26, e.sch3Way(9, to26, new ArrayList<>(Arrays.asList(10, 25))));
        Random rnd = new Random(7);
        for (int it = 0; it < 3000; it++) {
            int p = rnd.nextInt(32);
            boolean three = it % 2 == 0;
            ArrayList<Integer> tar = new ArrayList<>(), bld = new ArrayList<>();
            for (int c : three ? FunSet.get3Ste(p) : FunSet.get2Ste(p))
                (rnd.nextInt(3) == 0 ? tar : bld).add(c);
            Set<Integer> bfs = new TreeSet<>(), front = new HashSet<>(Collections.singleton(p));
            for (int s = 0; s < (three ? 3 : 2); s++) {
                Set<Integer> next = new HashSet<>();
                for (int c : front)
                    for (int q : FunSet.get4Gra(c))
                        if (tar.contains(q)) { next.add(q); bfs.add(q); }
                front = next;
            }
            List<Integer> got = three ? e.sch3Way(p, tar, bld) : e.schWay(p, tar, bld);
            assertEquals(p + " " + tar + " " + bld, new ArrayList<>(bfs), sorted(got));
        }
    }
}
