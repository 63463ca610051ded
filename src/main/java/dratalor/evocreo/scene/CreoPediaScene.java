/*
 * Lists every species as text labels on a tablet page: one header label with the seen count over
 * the species total and the caught count, then one label per species in columns of eight. create()
 * calls super.create() first and only then adds the labels. getEntry() reads the save manager's
 * encountered and caught sets to build each line, and addLabel() turns a string into a ShiftLabel
 * on the scene's main stage.
 */
package dratalor.evocreo.scene;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.CreoPullParser;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.manager.SceneManager.EScene_Type;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * The creopedia: every species the player has seen, with its elements, those caught marked; the
 * unseen ones stay unnamed.
 */
public class CreoPediaScene extends TabletPageScene {
    protected static final String TAG = "CreoPediaScene";
    private static final String UNSEEN = "???";
    private static final String CAUGHT = "* ";
    /**
     * Rows per column; species past this count start a new column to the right.
     */
    private static final int ROWS = 8;

    public CreoPediaScene(EvoCreoMain pMain) {
        super(pMain);
    }

    @Override
    public MyScene create() {
        super.create();
        ECreo_ID[] species = ECreo_ID.values();
        addLabel(mContext.mLanguageManager.getString("LabelCreopedia") + "   "
                + mContext.mLanguageManager.getString("CreopediaSeen") + mContext.mSaveManager.CREO_ENCOUNTERED.size() + "/" + species.length + "   "
                + mContext.mLanguageManager.getString("CreopediaCaught") + mContext.mSaveManager.CREO_CAUGHT.size(), 8, 144);
        for (int i = 0; i < species.length; i++) {
            // Column i / ROWS, row i % ROWS; for example i = 9 gives column 1 and row 1, so x = 8
            // + 116 = 124 and y = 124 - 15 = 109.
            addLabel(getEntry(species[i]), 8 + (i / ROWS) * 116, 124 - (i % ROWS) * 15);
        }
        return this;
    }

    /**
     * A species' line: its number, then its name and elements once seen, marked once caught.
     */
    public String getEntry(ECreo_ID pSpecies) {
        // Numbers count from 1, so the first species reads "1. ".
        String entry = (pSpecies.ordinal() + 1) + ". ";
        // A species counts as seen when it is in either set, so a caught one is named even if it
        // is missing from the encountered set.
        if (!mContext.mSaveManager.CREO_ENCOUNTERED.contains(pSpecies) && !mContext.mSaveManager.CREO_CAUGHT.contains(pSpecies)) {
            return entry + UNSEEN;
        }
        if (mContext.mSaveManager.CREO_CAUGHT.contains(pSpecies)) {
            // The caught mark goes before the number, for example "* 1. ".
            entry = CAUGHT + entry;
        }
        entry += WordUtil.IDNameCaps(pSpecies.toString());
        // Each element from the species' parsed data is appended after a space.
        for (EElements element : CreoPullParser.getCreoData(pSpecies).getElements()) {
            entry += " " + WordUtil.IDNameCaps(element.toString());
        }
        return entry;
    }

    private void addLabel(String pText, float pX, float pY) {
        ShiftLabel label = new ShiftLabel(pText, mContext.whiteLabelStyle, mContext);
        label.setPosition(pX, pY);
        mSceneMainStage.addActor(label);
    }

    @Override
    public EScene_Type getSceneType() {
        return EScene_Type.CREOPEDIA;
    }

    @Override
    protected MenuButton getTabletButton(WorldOptionsScene pWorldOptionsScene) {
        return pWorldOptionsScene.getCreoPediaButton();
    }
}
