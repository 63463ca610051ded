package dratalor.evocreo.util.Strings;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Display text made from constant names, and paging of long texts.
 */
public class WordUtil {
    /** Characters that fit on one page of a dialogue box. */
    public static final int DIALOGUE_PAGE_LENGTH = 80;

    /** "OLD_MAN" gives "Old Man". */
    public static String IDNameCaps(String pID) {
        StringBuilder name = new StringBuilder();
        for (String word : pID.toLowerCase(Locale.US).split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** "OLD_MAN" gives "Old man". */
    public static String IDName(String pID) {
        String name = pID.toLowerCase(Locale.US).replace('_', ' ').trim();
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** "ODLA_TOWN" gives "ODLA TOWN". */
    public static String IDMap(String pID) {
        return pID.toUpperCase(Locale.US).replace('_', ' ');
    }

    /** Splits a text between words into pages that fit the dialogue box. */
    public static ArrayList<String> dialogueString(String pText, EvoCreoMain pMain) {
        ArrayList<String> pages = new ArrayList<>();
        StringBuilder page = new StringBuilder();
        for (String word : pText.trim().split("\\s+")) {
            if (page.length() > 0 && page.length() + 1 + word.length() > DIALOGUE_PAGE_LENGTH) {
                pages.add(page.toString());
                page.setLength(0);
            }
            if (page.length() > 0) page.append(' ');
            page.append(word);
        }
        pages.add(page.toString());
        return pages;
    }
}
