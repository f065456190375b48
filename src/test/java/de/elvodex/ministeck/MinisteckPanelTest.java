/*
 * Checks board rules without any window: material counting on small boards against a default
 * colour table installed through MinisteckUI, byte colours following the table in use, counting
 * after a resize, and UndoList keeping ten steps. UndoList is watched through Step, a stub that
 * logs each undo and redo and records when it is destroyed.
 */
package de.elvodex.ministeck;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvodex.ministeck.gui.swing.MinisteckUI;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Rules of the board that the jobs rest on. */
class MinisteckPanelTest {

    @Test
    void materialCountsEachPieceOnce() {
        MinisteckUI.setColorTable(new ColorTable());
        MinisteckPanel panel = MinisteckPanel.create(34, 2);
        for (int i = 0; i < 17; i++) {
            panel.setPiece(2 * i, 0, Piece.create(Piece.ZWEIER_H, 3));
        }
        for (int i = 0; i < 5; i++) {
            panel.setPiece(i, 1, Piece.create(Piece.EINER, 3));
        }
        // Row 0 holds 17 horizontal two-stud pieces across all 34 columns, and row 1 holds five
        // single pieces, all in colour 3.
        int[] used = panel.getUsedMaterial();

        // 46 is two entries for each of the 23 default colours (see
        // byteColorsFollowTheTableInUse): index c counts standard strips, 23 + c single pieces.
        assertEquals(46, used.length);
        assertEquals(2, used[3], "17 two-stud pieces need two standard strips of 16");
        assertEquals(1, used[23 + 3], "5 single pieces less the 4 of the standard strips");
        assertEquals(0, used[4]);
    }

    @Test
    void byteColorsFollowTheTableInUse() {
        ColorTable table = new ColorTable();
        assertEquals(23, table.getByteColors()[0].length);
        table.setUsedColorTable(ColorTable.COLORTABLE_GRAY);
        assertArrayEquals(new ColorTable(ColorTable.COLORTABLE_GRAY).getByteColors()[0], table.getByteColors()[0]);
    }

    @Test
    void resizedPanelCountsThePiecesOfItsNewSize() {
        MinisteckUI.setColorTable(new ColorTable());
        MinisteckPanel panel = MinisteckPanel.create(2, 1);
        // Column 2 exists only after the resize, so the piece there is counted only if counting
        // uses the new width.
        panel.resize(3, 1);
        panel.setPiece(2, 0, Piece.create(Piece.EINER, 3));
        assertEquals(1, panel.getUsedMaterial()[23 + 3]);
    }

    /** Records what is undone and redone. */
    static class Step implements UndoableAction {
        final List<String> log;
        final String name;
        boolean destroyed;

        Step(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        public void undo(MinisteckPanel panel) {
            log.add("undo " + name);
        }

        public void redo(MinisteckPanel panel) {
            log.add("redo " + name);
        }

        public void destroy() {
            destroyed = true;
        }
    }

    @Test
    void undoListKeepsTenStepsAndANewStepDropsTheRedoneOnes() {
        List<String> log = new java.util.ArrayList<>();
        UndoList list = new UndoList();
        Step[] steps = new Step[12];
        for (int i = 0; i < 12; i++) {
            steps[i] = new Step(log, "s" + i);
            list.addAction(steps[i]);
        }
        // Twelve steps go into a list that keeps ten, so the two oldest, s0 and s1, are destroyed
        // and s2 is kept.
        assertTrue(steps[0].destroyed && steps[1].destroyed && !steps[2].destroyed);
        for (int i = 0; i < 10; i++) {
            list.undo(null);
        }
        assertFalse(list.canUndo());
        // Undo runs newest first, from s11 down to s2, so the tenth logged entry is s2.
        assertEquals("undo s2", log.get(9));

        list.redo(null);
        list.redo(null);
        Step next = new Step(log, "new");
        // After redoing s2 and s3, adding a new step drops and destroys the undone steps s4 to
        // s11, while s3 stays.
        list.addAction(next);
        assertTrue(steps[4].destroyed && steps[11].destroyed && !steps[3].destroyed);
        assertFalse(list.canRedo());
        list.undo(null);
        list.undo(null);
        // Undo now steps back from the new step straight to s3.
        assertEquals(List.of("undo new", "undo s3"), log.subList(log.size() - 2, log.size()));
    }
}
