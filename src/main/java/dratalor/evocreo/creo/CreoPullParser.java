/*
 * Parses the XML data file into enum-keyed tables of moves and creo species on the first lookup,
 * then answers every later lookup from those tables. Moves are read before species because each
 * species' tome-compatible moves come from them. Devolution links are set once all species exist,
 * and the tables are published only if every enum constant has an entry.
 */
package dratalor.evocreo.creo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;

import dratalor.evocreo.enums.Creo.ECreo_Abilities;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.moves.Moves;

import java.util.EnumMap;

/**
 * Reads the moves and the creo species from the data file (once, on first use) and keeps them.
 * Every EMove_ID and ECreo_ID must have an entry there.
 */
public class CreoPullParser {
    private static final String TAG = "CreoPullParser";
    public static final String DATA_FILE = "data/creo_data.xml";

    public enum ERarity {
        COMMON,
        UNCOMMON,
        RARE,
        PRIME
    }

    private static EnumMap<EMove_ID, Moves> mMoves;
    private static EnumMap<ECreo_ID, CreoData> mCreos;

    public static CreoData getCreoData(ECreo_ID pID) {
        load();
        return mCreos.get(pID);
    }

    public static Moves getMove(EMove_ID pID) {
        load();
        return mMoves.get(pID);
    }

    /**
     * Synchronized so that two first callers do not both parse. Any exception, such as an unknown
     * enum name, a missing attribute or a bad number, leaves the tables null, so the next call
     * parses again.
     */
    private static synchronized void load() {
        if (mCreos != null) {
            return;
        }
        XmlReader.Element root = new XmlReader().parse(Gdx.files.internal(DATA_FILE));
        EnumMap<EMove_ID, Moves> moves = new EnumMap<>(EMove_ID.class);
        for (XmlReader.Element move : root.getChildrenByName("move")) {
            EMove_ID id = EMove_ID.valueOf(move.get("id"));
            String tome = move.get("tome", null);
            moves.put(id, new Moves(id, EElements.valueOf(move.get("element")), EMove_Type.valueOf(move.get("type")),
                    move.getInt("damage", 0), move.getInt("recharge", 0),
                    EEffects.valueOf(move.get("effect", "NONE")), EConditions.valueOf(move.get("condition", "NONE")),
                    EBoons.valueOf(move.get("boon", "NONE")), move.getFloat("chance", 0f),
                    tome == null ? null : EItem_ID.valueOf(tome)));
        }
        EnumMap<ECreo_ID, CreoData> creos = new EnumMap<>(ECreo_ID.class);
        for (XmlReader.Element creo : root.getChildrenByName("creo")) {
            ECreo_ID id = ECreo_ID.valueOf(creo.get("id"));
            // Element names are space-separated and kept in file order, so the first one listed is
            // the primary element that Creo.getElement reports.
            String[] elements = creo.get("element").split(" ");
            EElements[] elementIDs = new EElements[elements.length];
            for (int i = 0; i < elements.length; i++) {
                elementIDs[i] = EElements.valueOf(elements[i]);
            }
            String[] stats = creo.get("stats").split(" ");
            // Exactly six numbers are read, in CreoData's HP, ATTACK, DEFENSE, SP_ATTACK,
            // SP_DEFENSE, SPEED index order; extra numbers are ignored and fewer throw.
            int[] baseStats = new int[6];
            for (int i = 0; i < baseStats.length; i++) {
                baseStats[i] = Integer.parseInt(stats[i]);
            }
            String[] traits = creo.get("traits", "NONE").split(" ");
            ECreo_Traits[] traitIDs = new ECreo_Traits[traits.length];
            for (int i = 0; i < traits.length; i++) {
                traitIDs[i] = ECreo_Traits.valueOf(traits[i]);
            }
            String[] learned = creo.get("moves").split(" ");
            int[] levels = new int[learned.length];
            EMove_ID[] moveIDs = new EMove_ID[learned.length];
            for (int i = 0; i < learned.length; i++) {
                // Each token is level:MOVE, so 12:X puts 12 in levels and X in moveIDs at the same
                // index, keeping the two arrays parallel.
                String[] levelMove = learned[i].split(":");
                levels[i] = Integer.parseInt(levelMove[0]);
                moveIDs[i] = EMove_ID.valueOf(levelMove[1]);
            }
            // Without an evolve attribute, the default ":0" splits into an empty name and 0,
            // giving no evolution; a value like NAME:16 gives NAME at level 16.
            String[] evolve = creo.get("evolve", ":0").split(":");
            CreoData data = new CreoData(id, elementIDs, ERarity.valueOf(creo.get("rarity")), creo.getInt("catch"), baseStats,
                    creo.getInt("exp"), ECreo_Abilities.valueOf(creo.get("ability", "NONE")), traitIDs, levels, moveIDs,
                    evolve[0].isEmpty() ? null : ECreo_ID.valueOf(evolve[0]), Integer.parseInt(evolve[1]));
            // Every move read above that has a tome joins this species' compatible moves when it
            // is NORMAL or matches one of the species' elements.
            for (Moves move : moves.values()) {
                if (move.mTome != null && (move.mElement == EElements.NORMAL || contains(elementIDs, move.mElement))) {
                    data.mCompatibleMoves.put(move.mTome, move.mID);
                }
            }
            creos.put(id, data);
        }
        // Runs after all species are stored, since an evolution may be listed later in the file
        // than the species that evolves into it.
        for (CreoData data : creos.values()) {
            if (data.mEvolution != null) {
                creos.get(data.mEvolution).mDevolution = data.mID;
            }
        }
        // A file short of any move or species throws here, leaving both tables null.
        if (moves.size() != EMove_ID.values().length || creos.size() != ECreo_ID.values().length) {
            throw new GdxRuntimeException(DATA_FILE + " lacks moves or creos");
        }
        mMoves = moves;
        mCreos = creos;
    }

    private static boolean contains(EElements[] pElements, EElements pElement) {
        for (EElements element : pElements) {
            if (element == pElement) return true;
        }
        return false;
    }
}
