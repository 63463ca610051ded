package dratalor.evocreo.sprite.Tutorial;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.enums.ETutorial;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

import java.util.Arrays;

/**
 * Builds the tutorial slideshow rows: per topic a key image with its name, followed by its slides,
 * each a page with the text of its strings key ("TUTORIAL_" + topic + "_" + slide number).
 */
public class TutorialSprites {
    protected static final String TAG = TutorialSprites.class.getSimpleName();
    public static final int SLIDES = 2;
    private static final float MARGIN = 12;

    /**
     * Single player rows follow the ETutorial declaration order, so a row index is the topic's
     * ordinal; the multiplayer topics make their own rows.
     */
    public static ETutorial[] getTutorialOrder(boolean pMultiplayer) {
        ETutorial[] all = ETutorial.values();
        int firstMultiplayer = ETutorial.MP_GENERAL.ordinal();
        return pMultiplayer ? Arrays.copyOfRange(all, firstMultiplayer, all.length) : Arrays.copyOf(all, firstMultiplayer);
    }

    public static Image[] getTutorial(ETutorial pTutorial, EvoCreoMain pMain) {
        Image[] images = new Image[SLIDES + 1];
        images[0] = new Page(pMain.mAssetManager.mTutorialAssets.mTexture.get("Tutorial Key"), pTutorial.getName(pMain), pMain);
        for (int i = 1; i <= SLIDES; i++) {
            String text = pMain.mLanguageManager.getString("TUTORIAL_" + pTutorial.name() + "_" + i);
            images[i] = new Page(pMain.mAssetManager.mTutorialAssets.mTexture.get("Tutorial " + pTutorial.name() + " " + i), text, pMain);
        }
        return images;
    }

    /**
     * A screen-sized image with a text drawn over it.
     */
    private static class Page extends Image {
        private final Label mText;

        Page(TextureRegion pRegion, String pText, EvoCreoMain pMain) {
            super(pRegion);
            setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
            mText = new Label(pText, pMain.whiteLabelStyle);
            mText.setWrap(true);
            mText.setAlignment(Align.center);
            mText.setSize(getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN);
        }

        @Override
        public void draw(Batch pBatch, float pParentAlpha) {
            super.draw(pBatch, pParentAlpha);
            mText.setPosition(getX() + MARGIN, getY() + MARGIN);
            mText.draw(pBatch, pParentAlpha * getColor().a);
        }

        @Override
        public String toString() {
            return mText.getText().toString();
        }
    }
}
