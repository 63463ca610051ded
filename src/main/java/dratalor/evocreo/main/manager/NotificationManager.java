/*
 * Slides a short text banner in from the left or right edge of the screen, holds it, then slides
 * it back out. Both side backgrounds share one label; setText moves the label into the background
 * for the chosen side. slideNotificationOn resizes both backgrounds and parks them off-screen. It
 * then chains the slide-in, the hold and the slide-out as actions, and attaches the window to the
 * current scene's stage and camera. The slide-out's last step detaches the window again.
 * getNotificatorsType sorts message text by substring, using the string constants.
 */
package dratalor.evocreo.main.manager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.Viewport;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.SceneWindow;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.main.ChaseCamera;
import dratalor.evocreo.main.EvoCreoMain;

public class NotificationManager {
    protected static final String TAG = NotificationManager.class.getSimpleName();
    public static final String REQUEST = "REQUEST";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String TRADE = "TRADE";
    public static final String BATTLE = "BATTLE";
    public static final String CANCEL = "CANCEL";
    public static final String USER_QUIT = "USERQUIT";
    public static final String USER_DROPPED = "USERDROPPED";
    protected static final String SPACE = "_";
    /**
     * Starting height used only in the constructor; each slide works out its own height from the
     * viewport.
     */
    private static final float NOTIFICATION_Y = 125;
    /**
     * Both timings are in seconds: each slide lasts 0.5 s, and the banner holds for 3 s between
     * the slides.
     */
    private static final float SLIDE_DURATION = 0.5f;
    private static final float NOTIFICATION_DELAY = 3;

    private final GroupImage mNotificationLeftBackground;
    private final GroupImage mNotificationRightBackground;
    private final ShiftLabel mNotification;
    private final EvoCreoMain mContext;
    /**
     * A window with zero size and no clipping, so the two backgrounds it holds are still drawn
     * outside its bounds.
     */
    private final SceneWindow mNotificationWindow;

    public static enum ENotificationSide {
        RIGHT,
        LEFT
    }

    public NotificationManager(EvoCreoMain pMain) {
        this.mContext = pMain;
        this.mNotificationWindow = new SceneWindow(EvoCreoMain.mMainCamera, pMain);
        this.mNotificationWindow.setModal(false);

        this.mNotificationLeftBackground = new GroupImage(new TextureRegionDrawable(pMain.mAssetManager.mGeneralAssets.mTexture.get("General Notification Text Box")), pMain);
        this.mNotificationRightBackground = new GroupImage(new TextureRegionDrawable(pMain.mAssetManager.mGeneralAssets.mTexture.get("General Notification Text Box")), pMain);

        this.mNotificationRightBackground.setPosition(EvoCreoMain.mMainCamera.viewportWidth, NOTIFICATION_Y);
        this.mNotificationLeftBackground.setPosition(-this.mNotificationLeftBackground.getWidth(), NOTIFICATION_Y);

        this.mNotificationWindow.addActor(this.mNotificationRightBackground);
        this.mNotificationWindow.addActor(this.mNotificationLeftBackground);
        this.mNotificationWindow.setClip(false);
        this.mNotificationWindow.setSize(0, 0);

        this.mNotification = new ShiftLabel("", pMain.whiteLabelStyle, pMain);
    }

    public void dispose() {

    }

    /**
     * TRADE is checked first, so text containing both words gives TRADE; text with neither gives
     * null. pInput must not be null.
     */
    public String getNotificatorsType(final String pInput) {
        if (pInput.contains(TRADE)) {
            return NotificationManager.TRADE;
        } else if (pInput.contains(BATTLE)) {
            return NotificationManager.BATTLE;
        } else {
            return null;
        }
    }

    /**
     * The label is centred vertically in the background image, then lowered by 1. On the right box
     * it sits buffer from the left edge, and on the left box buffer from the right edge, which is
     * the part that slides into view. The buffer is 4 × scale cast to int, so scale 1.5 gives 6.
     * Adding the label to one group takes it out of the other.
     */
    private void setText(String pText, ENotificationSide pSide, float scale) {
        this.mNotification.setText(pText);
        this.mNotification.setWidth(this.mNotification.getPrefWidth());
        this.mNotification.setY((this.mNotificationLeftBackground.mImage.getHeight() * 0.5f) - (this.mNotification.getHeight() * 0.5f) - 1);

        int buffer = (int) (4 * scale);
        switch (pSide) {
            case RIGHT:
                this.mNotification.setX(buffer);
                this.mNotificationRightBackground.addActor(this.mNotification);
                break;
            case LEFT:
                this.mNotification.setX(this.mNotificationLeftBackground.mImage.getWidth() - this.mNotification.getWidth() - buffer);
                this.mNotificationLeftBackground.addActor(this.mNotification);
                break;
        }
    }

    /**
     * Map notifications always come in from the left at scale 1.5.
     */
    public void slideMapNotificationOn(String pText) {
        this.slideWorldNotificationOn(pText, ENotificationSide.LEFT);
    }

    public void slideWorldNotificationOn(String pText, ENotificationSide pSide) {
        this.slideNotificationOn(pText, pSide, 1.5f);
    }

    /**
     * Resizing comes first so that setText and the slide distance use the scaled sizes. The height
     * is 80% of the world height, so 240 gives 192. Each slide moves by the label width plus 10,
     * so only the label and its margins come into view: a label 60 wide moves 70.
     */
    public void slideNotificationOn(String pText, ENotificationSide pSide, float scale) {
        this.adjustSize(scale);
        this.hideNotifications();
        final float notificationY;
        Viewport viewport;

        viewport = this.mContext.getViewPort(this.mContext.mSaveManager.SCALING);
        notificationY = viewport.getWorldHeight() * 0.8f;

        this.setText(pText, pSide, scale);

        final int buffer = 5;

        switch (pSide) {
            case RIGHT:
                // clearActions drops any pending slide-out from an earlier banner, so it cannot
                // pull this one back early.
                this.mNotificationRightBackground.clearActions();
                this.mNotificationRightBackground.setPosition(viewport.getWorldWidth(), notificationY);
                this.mNotificationRightBackground.addAction(Actions.sequence(Actions.moveBy(-(this.mNotification.getWidth() + buffer * 2), 0, SLIDE_DURATION, Interpolation.swingOut), Actions.delay(NOTIFICATION_DELAY, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        slideNotificationOff(ENotificationSide.RIGHT, notificationY);
                    }
                }))));
                break;
            case LEFT:
                this.mNotificationLeftBackground.clearActions();
                this.mNotificationLeftBackground.setPosition(-this.mNotificationLeftBackground.mImage.getWidth(), notificationY);
                this.mNotificationLeftBackground.addAction(Actions.sequence(Actions.moveBy((this.mNotification.getWidth() + buffer * 2), 0, SLIDE_DURATION, Interpolation.swingOut), Actions.delay(NOTIFICATION_DELAY, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        slideNotificationOff(ENotificationSide.LEFT, notificationY);
                    }
                }))));
                break;
        }

        // The window is set at the camera's bottom-left corner and registered to follow the
        // camera, so the banner stays fixed on screen while the view moves. toFront draws it above
        // the scene's other actors.
        this.mContext.getCurrentScene().mSceneMainStage.addActor(this.mNotificationWindow);
        ChaseCamera camera = this.mContext.getCurrentScene().getCamera();
        this.mNotificationWindow.setPosition(camera.position.x - camera.viewportWidth / 2, camera.position.y - camera.viewportHeight / 2);
        camera.addChaseActor(this.mNotificationWindow);
        this.mNotificationWindow.toFront();
    }

    /**
     * Scales both images to the region size times scale: a 100×20 region at 1.5 becomes 150×30.
     * The label font is scaled to match.
     */
    private void adjustSize(float scale) {
        final TextureRegion region = this.mContext.mAssetManager.mGeneralAssets.mTexture.get("General Notification Text Box");
        this.mNotificationLeftBackground.mImage.setWidth(region.getRegionWidth() * scale);
        this.mNotificationLeftBackground.mImage.setHeight(region.getRegionHeight() * scale);

        this.mNotificationRightBackground.mImage.setWidth(region.getRegionWidth() * scale);
        this.mNotificationRightBackground.mImage.setHeight(region.getRegionHeight() * scale);

        this.mNotification.setFontScale(scale);
    }

    /**
     * Moves the box back to the off-screen position used when sliding on. Then the window is taken
     * off the camera and the stage, even if the other side's box is still showing.
     */
    private void slideNotificationOff(ENotificationSide pSide, float notificationY) {
        switch (pSide) {
            case RIGHT:
                this.mNotificationRightBackground.addAction(Actions.sequence(Actions.moveTo(this.mContext.getViewPort(this.mContext.mSaveManager.SCALING).getWorldWidth(), notificationY, SLIDE_DURATION, Interpolation.swingIn), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        mContext.getCurrentScene().getCamera().removeChaseActor(mNotificationWindow);
                        mNotificationWindow.remove();
                    }
                })));
                break;

            case LEFT:
                this.mNotificationLeftBackground.addAction(Actions.sequence(Actions.moveTo(-this.mNotificationLeftBackground.mImage.getWidth(), notificationY, SLIDE_DURATION, Interpolation.swingIn), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        mContext.getCurrentScene().getCamera().removeChaseActor(mNotificationWindow);
                        mNotificationWindow.remove();
                    }
                })));
                break;
        }
    }

    /**
     * Snaps both boxes off-screen at once, without animation, so a new banner starts from a known
     * place.
     */
    public void hideNotifications() {
        this.mNotificationLeftBackground.setX(-this.mNotificationLeftBackground.mImage.getWidth());
        this.mNotificationRightBackground.setX(this.mContext.getViewPort(this.mContext.mSaveManager.SCALING).getWorldWidth());
    }


}
