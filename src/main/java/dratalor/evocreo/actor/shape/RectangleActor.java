/*
 * Draws a filled rectangle by stretching the asset manager's white region over the actor's bounds.
 * It is tinted with the actor's colour times the parent alpha, and the actor's origin, scale and
 * rotation are applied.
 */
package dratalor.evocreo.actor.shape;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * A solid rectangle over the actor's bounds, drawn in its colour and alpha.
 */
public class RectangleActor extends Actor {
    private final EvoCreoMain mContext;

    public RectangleActor(float pX, float pY, float pWidth, float pHeight, EvoCreoMain pMain) {
        mContext = pMain;
        setBounds(pX, pY, pWidth, pHeight);
    }

    @Override
    public void draw(Batch pBatch, float pParentAlpha) {
        Color color = getColor();
        // A rectangle with zero alpha draws nothing.
        if (color.a <= 0) {
            return;
        }
        // The batch colour is copied so it can be put back afterwards, which keeps later draws in
        // the batch from taking this tint.
        Color old = pBatch.getColor().cpy();
        pBatch.setColor(color.r, color.g, color.b, color.a * pParentAlpha);
        pBatch.draw(mContext.mAssetManager.getWhiteRegion(), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        pBatch.setColor(old);
    }
}
