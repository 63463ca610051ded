package dratalor.evocreo.scene;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.CreoPullParser;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.manager.SceneManager.EScene_Type;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * The creopedia: every species the player has seen, with its elements, those caught marked; the
 * unseen ones stay unnamed.
 */
public class CreoPediaScene extends MyScene {
    protected static final String TAG = "CreoPediaScene";
    private static final String UNSEEN = "???";
    private static final String CAUGHT = "* ";
    private static final int ROWS = 8;

    private MenuInputHandler mMenuInputHandler;

    public CreoPediaScene(EvoCreoMain pMain) {
        super(EvoCreoMain.mMainCamera, pMain);
    }

    @Override
    public MyScene create() {
        super.create();
        ECreo_ID[] species = ECreo_ID.values();
        addLabel(mContext.mLanguageManager.getString("LabelCreopedia") + "   "
                + mContext.mLanguageManager.getString("CreopediaSeen") + mContext.mSaveManager.CREO_ENCOUNTERED.size() + "/" + species.length + "   "
                + mContext.mLanguageManager.getString("CreopediaCaught") + mContext.mSaveManager.CREO_CAUGHT.size(), 8, 144);
        for (int i = 0; i < species.length; i++) {
            addLabel(getEntry(species[i]), 8 + (i / ROWS) * 116, 124 - (i % ROWS) * 15);
        }
        return this;
    }

    /**
     * A species' line: its number, then its name and elements once seen, marked once caught.
     */
    public String getEntry(ECreo_ID pSpecies) {
        String entry = (pSpecies.ordinal() + 1) + ". ";
        if (!mContext.mSaveManager.CREO_ENCOUNTERED.contains(pSpecies) && !mContext.mSaveManager.CREO_CAUGHT.contains(pSpecies)) {
            return entry + UNSEEN;
        }
        if (mContext.mSaveManager.CREO_CAUGHT.contains(pSpecies)) {
            entry = CAUGHT + entry;
        }
        entry += WordUtil.IDNameCaps(pSpecies.toString());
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

    public void setupInputAndFocus() {
        if (mMenuInputHandler != null) {
            mMenuInputHandler.unregister();
        }
        mMenuInputHandler = new MenuInputHandler(mContext, mSceneMainStage, new MenuInputHandler.MenuInputListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onBack() {
                onBackButtonPressed();
            }
        });
        mMenuInputHandler.register();
    }

    @Override
    public EScene_Type getSceneType() {
        return EScene_Type.CREOPEDIA;
    }

    /**
     * Goes back to the world options menu, its Creopedia button focused.
     */
    @Override
    public void onBackButtonPressed() {
        if (mMenuInputHandler == null) return;
        super.onBackButtonPressed();
        mMenuInputHandler.unregister();
        mMenuInputHandler = null;
        new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene, mContext, false) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                WorldOptionsScene worldOptionsScene = mContext.mSceneManager.mWorldOptionScene;
                worldOptionsScene.setupInputAndFocus(worldOptionsScene.getCreoPediaButton());
                worldOptionsScene.enableTouch();
                delete();
            }
        };
    }
}
