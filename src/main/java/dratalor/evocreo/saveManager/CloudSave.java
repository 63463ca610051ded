package dratalor.evocreo.saveManager;

import com.badlogic.gdx.Gdx;

import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.menu.Button.Special.LoadButton;
import dratalor.evocreo.util.multiplayer.CloudData;

/**
 * Looks after the cloud slot before it is opened: whether it holds a game, and a local backup copy
 * of it made on request.
 */
public class CloudSave {
    private static final String TAG = "CloudSave";
    private static final String BACKUP = ".evocreo/cloud_backup.sav";

    private final EvoCreoMain mContext;

    public CloudSave(EvoCreoMain pMain) {
        mContext = pMain;
    }

    /** Sets NEW_GAME by whether pButton's slot holds a game, then onFinish. */
    public void queryBackup(LoadButton pButton, final OnStatusUpdateListener pListener) {
        read(pButton, false, pListener);
    }

    /** Keeps a local copy of pButton's slot, sets NEW_GAME as queryBackup does, then onFinish. */
    public void backupManual(LoadButton pButton, final OnStatusUpdateListener pListener) {
        read(pButton, true, pListener);
    }

    private void read(LoadButton pButton, final boolean pBackup, final OnStatusUpdateListener pListener) {
        mContext.mSaveManager.readSlot(pButton.getSaveOption(), new IGoogleLoad() {
            @Override
            public void onLoadComplete(CloudData pData) {
                boolean empty = pData == null || pData.mSaveData == null;
                if (pBackup && !empty) {
                    Gdx.files.external(BACKUP).writeString(pData.mSaveData, false, "UTF-8");
                }
                finish(empty, pListener);
            }

            @Override
            public void onLoadFailed() {
                finish(true, pListener);
            }
        });
    }

    private void finish(final boolean pNewGame, final OnStatusUpdateListener pListener) {
        Gdx.app.postRunnable(() -> {
            mContext.mSaveManager.NEW_GAME = pNewGame;
            pListener.onFinish();
        });
    }
}
