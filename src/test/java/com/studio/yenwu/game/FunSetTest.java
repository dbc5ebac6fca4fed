package com.studio.yenwu.game;

import android.content.res.Resources;

import com.studio.yenwu.co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules every match rests on: board geometry, the win table, the board/tool/record strings. */
@RunWith(RobolectricTestRunner.class)
public class FunSetTest {
    /** The pieces as the game screens (MaiGam2, co/MaiGam) hold them: ids 0-15 side 1, 16-31 side 2. */
    private static final String[] MBR = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g",
            "A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};

    private static List<Integer> cells(int pst, int maxRow, int maxCol, boolean manhattan, int max) {
        List<Integer> l = new ArrayList<>();
        for (int c = 0; c < 32; c++) {
            int dr = Math.abs(c / 8 - pst / 8), dc = Math.abs(c % 8 - pst % 8);
            if (c != pst && (manhattan ? dr + dc <= max : dr <= maxRow && dc <= maxCol)) l.add(c);
        }
        return l;
    }

    private static List<Integer> sorted(List<Integer> l) {
        List<Integer> s = new ArrayList<>(l);
        Collections.sort(s);
        return s;
    }

    @Test
    public void neighbourSetsAndStepAreasFollowTheFourByEightBoard() {
        for (int p = 0; p < 32; p++) {
            assertEquals(p, FunSet.ia_bi[p] * 8 + FunSet.ia_bj[p]);
            assertEquals("4-neighbours of " + p, cells(p, 0, 0, true, 1), sorted(FunSet.get4Gra(p)));
            assertEquals("8-neighbours of " + p, cells(p, 1, 1, false, 0), sorted(FunSet.get8Gra(p)));
            assertEquals("2-step area of " + p, cells(p, 0, 0, true, 2), sorted(FunSet.get2Ste(p)));
            assertEquals("3-step area of " + p, cells(p, 0, 0, true, 3), sorted(FunSet.get3Ste(p)));
        }
        // Corners, an edge cell and an inner cell, spelled out.
        assertEquals(Arrays.asList(1, 8), sorted(FunSet.get4Gra(0)));
        assertEquals(Arrays.asList(23, 30), sorted(FunSet.get4Gra(31)));
        assertEquals(Arrays.asList(6, 14, 15), sorted(FunSet.get8Gra(7)));
        assertEquals(Arrays.asList(16, 17, 25), sorted(FunSet.get8Gra(24)));
        assertEquals(Arrays.asList(0, 2, 8, 9, 10), sorted(FunSet.get8Gra(1)));
        assertEquals(Arrays.asList(2, 9, 11, 18), sorted(FunSet.get4Gra(10)));
    }

    @Test
    public void winTableIsRankedAndMirroredBetweenTheSides() {
        String kinds = "abcdefg";
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 7; j++) {
                String x = kinds.substring(i, i + 1), y = kinds.substring(j, j + 1);
                boolean win = FunSet.isCanWin(x, y.toUpperCase());
                assertEquals(x + " vs " + y + " mirrored", win, FunSet.isCanWin(x.toUpperCase(), y));
                assertFalse("no side beats its own: " + x + y, FunSet.isCanWin(x, y) || FunSet.isCanWin(x.toUpperCase(), y.toUpperCase()));
                if (i < 5 && j < 5) assertEquals(x + " vs " + y + " by rank", i <= j, win);
            }
        // The special pieces: a (general) falls to g (soldier) and cannot take it; f takes every kind.
        assertTrue(FunSet.isCanWin("g", "A"));
        assertFalse(FunSet.isCanWin("a", "G"));
        assertTrue(FunSet.isCanWin("b", "G"));
        assertFalse(FunSet.isCanWin("g", "B"));
        for (int j = 0; j < 7; j++) assertTrue(FunSet.isCanWin("F", kinds.substring(j, j + 1)));
        assertFalse(FunSet.isCanWin("x", "A"));
    }

    @Test
    public void attackRulesOnTheBoard() {
        int[] rdm = new int[32], rst = new int[32], mst = new int[32];
        for (int i = 0; i < 32; i++) { rdm[i] = i; rst[i] = 1; }
        // By rank, either way, never the own side.
        assertTrue(FunSet.isCanAtk(0, 16, false, false, MBR, rst, rdm, mst));      // a -> A
        assertFalse(FunSet.isCanAtk(0, 27, false, false, MBR, rst, rdm, mst));     // a -> G
        assertTrue(FunSet.isCanAtk(27, 0, false, false, MBR, rst, rdm, mst));      // G -> a
        assertFalse(FunSet.isCanAtk(0, 1, false, false, MBR, rst, rdm, mst));      // own b
        // A face-down target can be struck by any rank; a dead one, or one in state 65, by none.
        rst[27] = 0;
        assertTrue(FunSet.isCanAtk(0, 27, false, false, MBR, rst, rdm, mst));
        rst[16] = 4;
        assertFalse(FunSet.isCanAtk(0, 16, false, false, MBR, rst, rdm, mst));
        rst[16] = 65;
        assertFalse(FunSet.isCanAtk(0, 16, false, false, MBR, rst, rdm, mst));
        rst[16] = 1;
        // The guard mark 12 belongs to the cell the target stands on, as isNoM12 and the screens read it.
        FunSet.doChgRdm(17, 5, rdm);                                               // B now on cell 5
        mst[5] = 12;
        assertFalse(FunSet.isCanAtk(1, 17, false, false, MBR, rst, rdm, mst));
        assertEquals(Collections.singletonList(17), FunSet.isNoM12(new ArrayList<>(Arrays.asList(5, 17)), mst));
        mst[5] = 0;
        mst[17] = 12;                                                              // now piece 5's cell
        assertTrue(FunSet.isCanAtk(1, 17, false, false, MBR, rst, rdm, mst));
        mst[17] = 0;
        // Disguises (70-99, as doOneA36 adds 0..5): b c g for side 1, B C G for side 2.
        rst[16] = 75;                                                              // A shown as G
        assertFalse(FunSet.isCanAtk(0, 16, false, false, MBR, rst, rdm, mst));
        assertTrue(FunSet.isCanAtk(11, 16, false, false, MBR, rst, rdm, mst));
        assertTrue(FunSet.isCanAtk(0, 16, false, true, MBR, rst, rdm, mst));       // b_eat: real face
        rst[28] = 91;                                                              // G shown as B
        assertTrue(FunSet.isCanAtk(0, 28, false, false, MBR, rst, rdm, mst));
        assertFalse(FunSet.isCanAtk(16, 12, false, false, MBR, rst, rdm, mst));    // A -> g
        rst[12] = 70;                                                              // g shown as b
        assertTrue(FunSet.isCanAtk(16, 12, false, false, MBR, rst, rdm, mst));
        // b_all (long-range strikes): any rank hits any enemy, still not its own side.
        assertTrue(FunSet.isCanAtk(11, 17, true, false, MBR, rst, rdm, mst));      // g -> B
        assertTrue(FunSet.isCanAtk(27, 1, true, false, MBR, rst, rdm, mst));       // G -> b
        assertFalse(FunSet.isCanAtk(11, 1, true, false, MBR, rst, rdm, mst));
    }

    @Test
    public void openingBoardIsAPermutationAndTheBoardStringRoundTrips() {
        int[] rdm = FunSet.getRdmAry(32, 32);
        int[] sortedRdm = rdm.clone();
        Arrays.sort(sortedRdm);
        for (int i = 0; i < 32; i++) assertEquals(i, sortedRdm[i]);
        int[] mpr = FunSet.getMpr(rdm);
        for (int i = 0; i < 32; i++) assertEquals(i, mpr[rdm[i]]);
        int[] part = FunSet.getRdmAry(32, 5);
        assertEquals(5, Arrays.stream(part).distinct().filter(v -> v >= 0 && v < 32).count());

        // The board string as MaiGam2/MaiGam write it: 32 items "cell,state,mark" joined by ‡.
        int[] rst = new int[32], mst = new int[32];
        for (int i = 0; i < 32; i++) { rst[i] = i % 3 == 0 ? 4 : 70 + i; mst[i] = i % 14; }
        String s = "";
        for (int i = 0; i < 32; i++) s = s + "‡" + rdm[i] + "," + rst[i] + "," + mst[i];
        s = s.substring(1);
        int[] rdm2 = new int[32], rst2 = new int[32], mst2 = new int[32];
        FunSet.getMapInf(s, rdm2, rst2, mst2);
        assertArrayEquals(rdm, rdm2);
        assertArrayEquals(rst, rst2);
        assertArrayEquals(mst, mst2);
        // A win swaps the two pieces' cells; the board stays a permutation.
        FunSet.doChgRdm(3, 20, rdm2);
        assertEquals(rdm[20], rdm2[3]);
        assertEquals(rdm[3], rdm2[20]);
    }

    @Test
    public void toolSlotsAndRecordStringsRoundTrip() {
        String def = "0,10‡0,0‡0,0‡0,0‡0,0";                                     // MainActivity's default
        int[][] tol = FunSet.getTolIa(def);
        assertEquals(5, tol.length);
        assertArrayEquals(new int[]{0, 10}, tol[0]);
        assertArrayEquals(new int[]{0, 0}, tol[4]);
        assertEquals(def, FunSet.getTolStr(tol));
        int[][] bought = {{20, 3}, {5, 1}, {0, 999}, {13, 0}, {7, 12}};
        assertEquals("20,3‡5,1‡0,999‡13,0‡7,12", FunSet.getTolStr(bought));
        assertArrayEquals(bought, FunSet.getTolIa(FunSet.getTolStr(bought)));

        // The user record: 8 fields joined by ‡, written with getUidStr and read with split.
        String[] user = {"Ann", "tw250101120000", "3", "140", "2", "1", "30", "0"};
        String rec = FunSet.getUidStr(user);
        assertEquals("Ann‡tw250101120000‡3‡140‡2‡1‡30‡0", rec);
        assertArrayEquals(user, rec.split("‡"));
        // Lists (contacts, phrases): an empty string is an empty list and back.
        assertEquals(0, FunSet.getSpAl("").size());
        assertEquals("", FunSet.getAlStr(new ArrayList<>()));
        assertEquals(rec, FunSet.getAlStr(FunSet.getSpAl(rec)));
    }

    @Test
    public void tableSortKeepsAnEmptyLastSortColumn() {
        // Sorted by column 1, then column 0; the row that sorts first has an empty column 0.
        String[][] db = {{"b", "2"}, {"", "1"}};
        assertArrayEquals(new String[]{"1", ""}, FunSet.getDBSorMap(db, new int[]{1, 0})[0]);
        assertArrayEquals(new String[][]{{"", "1"}, {"b", "2"}}, db);
    }

    @Test
    public void abilitySlotsMatchTheOnesArrayAndOpenByLevel() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] ones = res.getStringArray(R.array.ones);
        int[][] codes = {FunSet.ia_aone, FunSet.ia_bone, FunSet.ia_cone, FunSet.ia_done, FunSet.ia_eone,
                FunSet.ia_fone, FunSet.ia_gone};
        int[][] oids = {FunSet.ia_aoid, FunSet.ia_boid, FunSet.ia_coid, FunSet.ia_doid, FunSet.ia_eoid,
                FunSet.ia_foid, FunSet.ia_goid};
        for (int k = 0; k < 7; k++)
            for (int s = 0; s < 7; s++) {
                String key = "abcdefg".charAt(k) + Integer.toString(s + 1);
                // Entry n of ones is the ability unlocked at level 2n+2, whose code is that level.
                assertTrue(key, ones[codes[k][s] / 2 - 1].startsWith(key + ";"));
                // a1 and a4 reuse the b1 and b4 icons (PROJECT.md).
                String icon = key.equals("a1") ? "one_b1" : key.equals("a4") ? "one_b4" : "one_" + key;
                assertEquals(key, icon, res.getResourceEntryName(oids[k][s]));
            }

        // Slots 0-2 take entries 0-2 and are overwritten by 3-5; slot 3 takes entry 6, then 101.
        int[] rdm = new int[32], rst = new int[32], mst = new int[32];
        for (int i = 0; i < 32; i++) { rdm[i] = i; rst[i] = 1; }
        assertArrayEquals(new int[]{0, 0, 0, 0}, new Action(16, 21, MBR, rst, rdm, mst, rdm).getOne()[0]);
        assertArrayEquals(new int[]{22, 0, 0, 0}, new Action(16, 22, MBR, rst, rdm, mst, rdm).getOne()[0]);
        int[][] a90 = new Action(16, 90, MBR, rst, rdm, mst, rdm).getOne();
        assertArrayEquals(new int[]{84, 64, 78, 0}, a90[0]);
        assertEquals("one_b4", res.getResourceEntryName(a90[1][0]));
        assertEquals("one_na", res.getResourceEntryName(a90[1][3]));
        assertArrayEquals(new int[]{84, 92, 96, 98}, new Action(0, 99, MBR, rst, rdm, mst, rdm).getOne()[0]);
        int[][] a100 = new Action(0, 100, MBR, rst, rdm, mst, rdm).getOne();
        assertEquals(101, a100[0][3]);
        assertEquals(R.drawable.one_t20, a100[1][3]);
        // Every kind, either side, gets its own tables.
        assertArrayEquals(new int[]{28, 36, 44, 56}, new Action(31, 60, MBR, rst, rdm, mst, rdm).getOne()[0]);
        assertArrayEquals(FunSet.ia_ftol, new Action(25, 1, MBR, rst, rdm, mst, rdm).getTool());
        assertArrayEquals(FunSet.ia_dtol, new Action(5, 1, MBR, rst, rdm, mst, rdm).getTool());
    }

    @Test
    public void pieceOriginsFollowTheLayoutOfEachOrientation() {
        boolean was = MainActivity.b_isbas;
        try {
            MainActivity.b_isbas = true;                    // landscape: column n%8, row n/8
            assertArrayEquals(new int[]{10, 10}, FunSet.getBmXY(0, 100, 100));
            assertArrayEquals(new int[]{210, 110}, FunSet.getBmXY(10, 100, 100));
            assertArrayEquals(new int[]{710, 310}, FunSet.getBmXY(31, 100, 100));
            MainActivity.b_isbas = false;                   // portrait: column n/8, row n%8
            assertArrayEquals(new int[]{110, 210}, FunSet.getBmXY(10, 100, 100));
            assertArrayEquals(new int[]{310, 710}, FunSet.getBmXY(31, 100, 100));
        } finally {
            MainActivity.b_isbas = was;
        }
    }
}
