/*
 * Builds the accessory list for a board size type as a flat Vector of alternating entries: a
 * quantity written as a string, then the text looked up for that accessory. The six texts are
 * fetched once through Ministeck.getResource when the class is initialized. Every size type that
 * matches a case lists aufhaenger, hebel and at least one plate; types 2 to 6 also list scheibe
 * first. Callers read the Vector in pairs, quantity then label; an unknown size type yields an
 * empty Vector rather than null.
 */
package de.elvodex.ministeck;

import de.elvodex.ministeck.gui.swing.MinisteckUI;

import java.util.Vector;

public class Zubehoer {

    /**
     * Resolved once at class initialization and shared by every call.
     */
    private final static String aufhaenger = Ministeck.getResource("zubehoer_31205");
    private final static String hebel = Ministeck.getResource("zubehoer_31206");
    private final static String scheibe = Ministeck.getResource("zubehoer_31204");
    private final static String platte_31201 = Ministeck.getResource("platte_31201");
    private final static String platte_31202 = Ministeck.getResource("platte_31202");
    private final static String platte_31203 = Ministeck.getResource("platte_31203");

    public static Vector getZubehoer(int sizeType) {
        // Even indices hold quantities, odd indices labels, e.g. SIZE_TYPE1 gives "1", aufhaenger,
        // "1", hebel, "1", platte_31203: six entries, three pairs.
        Vector returnVec = new Vector();
        switch (sizeType) {
            case MinisteckUI.SIZE_TYPE1 :
                //Aufhänger
                returnVec.add("1");
                returnVec.add(aufhaenger);
                //Hebel
                returnVec.add("1");
                returnVec.add(hebel);
                //Deckplatte
                returnVec.add("1");
                returnVec.add(platte_31203);
            break;
            case MinisteckUI.SIZE_TYPE2 :
                //Scheibe
                returnVec.add("5");
                returnVec.add(scheibe);
                //Aufhänger
                returnVec.add("2");
                returnVec.add(aufhaenger);
                //Hebel
                returnVec.add("1");
                returnVec.add(hebel);
                //Deckplatte
                returnVec.add("2");
                returnVec.add(platte_31203);
            break;
            case MinisteckUI.SIZE_TYPE3 :
                //Scheibe
                returnVec.add("6");
                returnVec.add(scheibe);
                //Aufhänger
                returnVec.add("2");
                returnVec.add(aufhaenger);
                //Hebel
                returnVec.add("1");
                returnVec.add(hebel);
                //Deckplatte
                returnVec.add("2");
                returnVec.add(platte_31203);
            break;
            // Differs from SIZE_TYPE3 only in the quantities: 19 scheibe and 4 plates instead of 6
            // and 2.
            case MinisteckUI.SIZE_TYPE4 :
                //Scheibe
                returnVec.add("19");
                returnVec.add(scheibe);
                //Aufhänger
                returnVec.add("2");
                returnVec.add(aufhaenger);
                //Hebel
                returnVec.add("1");
                returnVec.add(hebel);
                //Deckplatte
                returnVec.add("4");
                returnVec.add(platte_31203);
            break;
            case MinisteckUI.SIZE_TYPE5 :
                //Scheibe
                returnVec.add("24");
                returnVec.add(scheibe);
                //Aufhänger
                returnVec.add("2");
                returnVec.add(aufhaenger);
                //Hebel
                returnVec.add("1");
                returnVec.add(hebel);
                //Deckplatte
                returnVec.add("9");
                // SIZE_TYPE5 lists platte_31202 in place of platte_31203.
                returnVec.add(platte_31202);
            break;
            case MinisteckUI.SIZE_TYPE6 :
                //Scheibe
                returnVec.add("10");
                returnVec.add(scheibe);
                //Aufhänger
                returnVec.add("2");
                returnVec.add(aufhaenger);
                //Hebel
                returnVec.add("1");
                returnVec.add(hebel);
                //Deckplatte
                returnVec.add("1");
                // SIZE_TYPE6 lists three different plates, giving twelve entries in six pairs.
                returnVec.add(platte_31201);
                returnVec.add("2");
                returnVec.add(platte_31202);
                returnVec.add("1");
                returnVec.add(platte_31203);
            break;
        }
        // A sizeType matching no case returns the empty Vector.
        return returnVec;
    }


}
